/*
 * Loads the domain settings once from an asset and serves them from a single instance. The getters
 * return null until init runs. After a successful parse, a key missing from the file reads as an
 * empty string, because optString is used.
 */
package com.evdelix.union.dl_common.domain_config;

import android.content.Context;

import com.evdelix.union.dl_common.common.AssetsUtil;
import com.evdelix.union.dl_common.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 域名配置，读自assets/domain_config.json（game、zeus、sdk_type）
 */
public class DomainConfigUtil {

    private static final String DOMAIN_CONFIG_FILE = "domain_config.json";

    private static DomainConfigUtil sInstance = new DomainConfigUtil();

    private String mGame;
    private String mZeus;
    private String mSdkType;

    public static DomainConfigUtil getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        String config = AssetsUtil.readAssetsFile(context, DOMAIN_CONFIG_FILE);
        try {
            JSONObject jsonObject = new JSONObject(config);
            mGame = jsonObject.optString("game");
            mZeus = jsonObject.optString("zeus");
            mSdkType = jsonObject.optString("sdk_type");
        } catch (JSONException e) {
            LogUtil.e("domain config error: " + e.getMessage());
        }
    }

    public String getGame() {
        return mGame;
    }

    public String getZeus() {
        return mZeus;
    }

    public String getSdkType() {
        return mSdkType;
    }
}
