/*
 * Holds the game id, channel id, game channel id and package name of the running app in one
 * eagerly created instance. initSdk fills them from the application meta-data through getMetaData.
 * Every getter returns null until initSdk has run, and also when its key is absent. isDebugEnable
 * reads its flag from meta-data on each call and does not need initSdk.
 */
package com.evdelix.union.dl_common.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.evdelix.union.dl_common.AgentSdkConstants;
import com.evdelix.union.dl_common.utils.LogUtil;

/**
 * SDK基础信息：游戏id、渠道id、游戏渠道id、包名，读自manifest的meta-data
 */
public class UnionSdkInfo {

    /**
     * Meta-data key read by isDebugEnable.
     */
    private static final String DL_DEBUG = "DL_DEBUG";

    private static UnionSdkInfo sInstance = new UnionSdkInfo();

    private String mGameId;
    private String mChannelId;
    private String mGameChannelId;
    private String mPackageName;

    public static UnionSdkInfo getInstance() {
        return sInstance;
    }

    public static boolean isDebugEnable(Context context) {
        // Only the exact text true enables it. A boolean true in meta-data also qualifies, because
        // String.valueOf turns it into true, while TRUE or 1 do not.
        return "true".equals(getMetaData(context, DL_DEBUG));
    }

    /**
     * Calling it again re-reads every value and overwrites the earlier ones.
     */
    public void initSdk(Context context) {
        mPackageName = context.getPackageName();
        mGameId = getMetaData(context, AgentSdkConstants.AGENT_GAME_ID);
        mChannelId = getMetaData(context, AgentSdkConstants.AGENT_CHANNEL_ID);
        mGameChannelId = getMetaData(context, AgentSdkConstants.AGENT_GAME_CHANNEL_ID);
        LogUtil.d("initSdk game_id=" + mGameId + " channel_id=" + mChannelId + " game_channel_id=" + mGameChannelId);
    }

    // aapt存数字为Integer，统一转成字符串
    private static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A missing key and a missing metaData bundle both fall through to null, the same
            // result as a failed lookup.
            if (appInfo.metaData != null && appInfo.metaData.get(key) != null) {
                return String.valueOf(appInfo.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("getMetaData " + key + " " + e.getMessage());
        }
        return null;
    }

    public String getGameId() {
        return mGameId;
    }

    public String getChannelId() {
        return mChannelId;
    }

    public String getGameChannelId() {
        return mGameChannelId;
    }

    public String getPackageName() {
        return mPackageName;
    }
}
