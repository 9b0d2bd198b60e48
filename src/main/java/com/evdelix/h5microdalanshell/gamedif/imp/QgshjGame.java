/*
 * Maps game asset URLs to files under cn_shj_outweb. It strips everything up to and including the
 * first "cn_…/" path segment, and strips any query string.
 */
package com.evdelix.h5microdalanshell.gamedif.imp;

import android.content.Context;
import android.text.TextUtils;

import com.evdelix.h5microdalanshell.gamedif.AbsBaseGame;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QgshjGame extends AbsBaseGame {

    /**
     * Taken from the first URL that has a cn_ segment and reused for every later URL. A later URL
     * without that same segment returns null.
     */
    private String pathPrefix;


    public QgshjGame(Context context) {
        super(context);
    }

    @Override
    public boolean canLoadLocal() {
        return true;
    }

    @Override
    public String getLocalResourcePath(String targetUrl, String originalUrl) {
        if (TextUtils.isEmpty(pathPrefix)) {
            // 取 url 中以 cn_ 开头、以 / 结尾的路径前缀，映射到 cn_shj_outweb
            Pattern pattern = Pattern.compile("cn_[\\s\\S]+?/");
            Matcher matcher = pattern.matcher(originalUrl);
            if (matcher.find()) {
                pathPrefix = matcher.group();
            }
        }
        if (TextUtils.isEmpty(pathPrefix)) {
            return null;
        }

        int index = originalUrl.indexOf(pathPrefix);
        if (index < 0) {
            return null;
        }
        // For example, prefix "cn_x/" and ".../cn_x/img/a.png?v=2" give "img/a.png", and so
        // "cn_shj_outweb/img/a.png".
        String subPath = originalUrl.substring(index + pathPrefix.length());
        int indexQuery = subPath.indexOf("?");
        if (indexQuery > 0) {
            subPath = subPath.substring(0, indexQuery);
        }
        return "cn_shj_outweb/" + subPath;
    }
}
