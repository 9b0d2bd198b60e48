/*
 * Supplies the default per-game behaviour: the game URL passes through unchanged, local loading is
 * off, and both local lookups give null. Subclasses override only the hooks where their game
 * differs.
 */
package com.evdelix.h5microdalanshell.gamedif;

import android.app.Activity;
import android.content.Context;

import com.evdelix.h5microdalanshell.webview.impl.GameWebViewClient;

public class AbsBaseGame implements IGameDifCompatible {

    protected Context mContext;

    public AbsBaseGame(Context context) {
        mContext = context;
    }

    /**
     * False only when the entry URL contains the literal text "canLoadLocal=0". Any other URL
     * allows local loading, including one with "canLoadLocal=1".
     */
    protected boolean canLoadLocalFromUrl(String targetUrl) {
        return !targetUrl.contains("canLoadLocal=0");
    }

    @Override
    public String transferGameUrl(Activity activity, String originalUrl) {
        return originalUrl;
    }

    @Override
    public boolean canLoadLocal() {
        return false;
    }

    @Override
    public String getLocalResourcePath(String targetUrl, String originalUrl) {
        return null;
    }

    @Override
    public GameWebViewClient.ResourceResponse getLocalResResponse(String targetUrl, String originalUrl) {
        return null;
    }
}
