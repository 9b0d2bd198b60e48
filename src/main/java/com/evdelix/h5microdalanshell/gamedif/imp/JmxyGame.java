package com.evdelix.h5microdalanshell.gamedif.imp;

import android.content.Context;

import com.evdelix.h5microdalanshell.gamedif.AbsBaseGame;

public class JmxyGame extends AbsBaseGame {

    public JmxyGame(Context context) {
        super(context);
    }

    @Override
    public String getLocalResourcePath(String targetUrl, String originalUrl) {
        // Maps the URL from its first "res" onward under jmxy_res, e.g. ".../res/a.png" to
        // "jmxy_res/res/a.png". A URL without "res" has no local copy.
        int index = originalUrl.indexOf("res");
        if (index < 0) {
            return null;
        }
        return "jmxy_res/" + originalUrl.substring(index);
    }

    @Override
    public boolean canLoadLocal() {
        return true;
    }
}
