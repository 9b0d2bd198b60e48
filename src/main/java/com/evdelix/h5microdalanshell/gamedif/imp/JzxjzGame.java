/*
 * Answers intercepted web requests from local assets, using a JSON map read from
 * jzxxz/config.json. The map's keys are request URLs without their query string. Each value is
 * either a string or an object, and ReplaceResourceUtil builds the response from it. Only whole
 * responses are produced; the resource-path hook always returns null.
 */
package com.evdelix.h5microdalanshell.gamedif.imp;

import android.content.Context;
import android.text.TextUtils;

import com.evdelix.h5microdalanshell.gamedif.AbsBaseGame;
import com.evdelix.h5microdalanshell.utils.AssetsUtil;
import com.evdelix.h5microdalanshell.utils.ReplaceResourceUtil;
import com.evdelix.h5microdalanshell.webview.impl.GameWebViewClient;
import com.evdelix.union.dl_common.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class JzxjzGame extends AbsBaseGame {

    /**
     * Static, so it is shared by all instances and replaced each time one is constructed. It stays
     * null until some config has parsed.
     */
    private static JSONObject gameJsonConfig;

    public JzxjzGame(Context context) {
        super(context);
        String configText = AssetsUtil.readFile(context, "jzxxz/config.json");
        try {
            gameJsonConfig = new JSONObject(configText);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean canLoadLocal() {
        return true;
    }

    @Override
    public String getLocalResourcePath(String targetUrl, String originalUrl) {
        return null;
    }

    @Override
    public GameWebViewClient.ResourceResponse getLocalResResponse(String targetUrl, String originalUrl) {
        if (targetUrl.contains("canLoadLocal=0")) {
            LogUtil.d("webview入口url ---> " + targetUrl + " 关闭加载本地资源");
            return null;
        }
        if (gameJsonConfig == null) {
            return null;
        }
        // 当前路径匹配本地路径
        String webRealUrl = originalUrl.split("\\?")[0];
        // optString gives "" for a missing key, which ends the lookup. For an object value it
        // gives the object's text, which is not empty, so the object branch below is reached.
        String matchLocalPath = gameJsonConfig.optString(webRealUrl);
        JSONObject matchLocalPathObj = gameJsonConfig.optJSONObject(webRealUrl);
        if (TextUtils.isEmpty(matchLocalPath)) {
            return null;
        } else {
            return matchLocalPathObj != null
                    ? ReplaceResourceUtil.getWebResourceResponse(mContext, originalUrl, matchLocalPathObj)
                    : ReplaceResourceUtil.getWebResourceResponse(mContext, originalUrl, matchLocalPath);
        }
    }
}
