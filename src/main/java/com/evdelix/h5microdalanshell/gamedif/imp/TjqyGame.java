/*
 * Serves requests from files placed directly in the tjqy asset folder. A request matches when its
 * URL ends with "/" plus one of the listed file names, unless the entry URL turns local loading
 * off.
 */
package com.evdelix.h5microdalanshell.gamedif.imp;

import android.content.Context;

import com.evdelix.h5microdalanshell.gamedif.AbsBaseGame;
import com.evdelix.union.dl_common.utils.LogUtil;

import java.io.IOException;

public class TjqyGame extends AbsBaseGame {

    private static final String RES_DIR_NAME = "tjqy";
    private Context mContext;
    /**
     * File names in the tjqy asset folder, listed once at construction. When null, every lookup
     * returns null.
     */
    private String[] mResList;

    public TjqyGame(Context context) {
        super(context);
        this.mContext = context;
        try {
            mResList = mContext.getAssets().list(RES_DIR_NAME);
        } catch (IOException e) {
            // An unreadable folder is rethrown unchecked, so construction fails rather than
            // yielding an instance without a list.
            throw new RuntimeException(e);
        }
    }

    @Override
    public boolean canLoadLocal() {
        return true;
    }

    @Override
    public String getLocalResourcePath(String targetUrl, String originalUrl) {
        if (!canLoadLocalFromUrl(targetUrl)) {
            LogUtil.d("close load local by url");
            return null;
        }
        if (mResList == null) {
            return null;
        }
        for (String name : mResList) {
            // The first listed name that ends the URL's path wins, in the order list() returned
            // them.
            if (originalUrl.endsWith("/" + name)) {
                // For example, the name "main.js" and the URL ".../js/main.js" give
                // "tjqy/main.js". A URL that ends in a query string cannot match.
                String resultPath = RES_DIR_NAME + "/" + name;
                LogUtil.d("resultPath=" + resultPath);
                return resultPath;
            }
        }
        return null;
    }
}
