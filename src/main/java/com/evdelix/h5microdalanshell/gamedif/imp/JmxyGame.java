package com.evdelix.h5microdalanshell.gamedif.imp;

import android.content.Context;

import com.evdelix.h5microdalanshell.gamedif.AbsBaseGame;

public class JmxyGame extends AbsBaseGame {

    public JmxyGame(Context context) {
        super(context);
    }

    @Override
    public String getLocalResourceResponse(String targetUrl, String originalUrl) {
        // Maps the URL from its first "res" onward under jmxy_res, e.g. ".../res/a.png" to
        // "jmxy_res/res/a.png".
        return "jmxy_res/" + originalUrl.substring(originalUrl.indexOf("res"));
    }

    @Override
    public boolean canLoadLocal() {
        return true;
    }
}
