/*
 * Builds the parameter groups sent with requests, each as a fresh HashMap: channel ids, device
 * data, game identity and version, client time data, and the ad id stored before activation. Each
 * call reads the current state of the UnionSdkInfo and DeviceInfo singletons, so it depends on
 * their having been initialized, which UnionSDKManager.init does.
 */
package com.evdelix.union.dl_common.common;

import android.content.Context;

import com.evdelix.union.dl_common.utils.PreferenceUtil;

import java.util.HashMap;

/**
 * 设备信息和基础参数信息
 */
public class NetworkInfo {

    private static final String DEFAULT_AD_ID = "evdelix_default";

    private static final String AD_ID = "ad_id";
    public static HashMap<String, Object> getChannelAgent() {
        HashMap<String, Object> channelAgent = new HashMap<>();
        channelAgent.put("channel_id", UnionSdkInfo.getInstance().getChannelId());
        channelAgent.put("game_channel_id", UnionSdkInfo.getInstance().getGameChannelId());
        return channelAgent;
    }

    public static HashMap<String, Object> getDeviceInfo() {
        return DeviceInfo.getInstance().getExtraData();
    }

    public static HashMap<String, Object> getGameInfo() {
        HashMap<String, Object> gameInfo = new HashMap<>();
        // A null game id becomes "0" and a null app name becomes a fixed name; the version name
        // and code are put in as they come, even when null.
        gameInfo.put("game_id", UnionSdkInfo.getInstance().getGameId()==null?"0":UnionSdkInfo.getInstance().getGameId());
        gameInfo.put("game_name", DeviceInfo.getInstance().getAppName()==null?"大蓝游戏":DeviceInfo.getInstance().getAppName());
        gameInfo.put("game_ver", DeviceInfo.getInstance().getVersionName());
        gameInfo.put("game_ver_code", DeviceInfo.getInstance().getVersionCode());
        return gameInfo;
    }

    public static HashMap<String, Object> getOthers() {
        HashMap<String, Object> other = new HashMap<>();
        other.put("client_time_zone", DeviceInfo.getInstance().getCurrentTimeZone());
        // Integer division gives whole seconds, e.g. 12345 ms gives 12.
        other.put("client_ts", System.currentTimeMillis()/1000);
        return other;
    }

    /**
     * 上传激活前的渠道号
     */
    public static HashMap<String, Object> getChannelPlatForm(Context context) {
        HashMap<String, Object> channelPlatform = new HashMap<>();
        // Returns the ad id saved in preferences, or DEFAULT_AD_ID when none has been saved.
        String adId = PreferenceUtil.getString(context,AD_ID,DEFAULT_AD_ID);
        channelPlatform.put("ad_id",adId);
        return channelPlatform;
    }

}
