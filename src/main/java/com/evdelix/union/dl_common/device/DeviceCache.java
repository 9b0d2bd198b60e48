/*
 * Keeps device identifiers in preferences as one JSON string and loads them back into
 * HardwareWrapper on a later start. cacheDeviceInfo writes the map. getCacheDeviceInfo reads it
 * back and returns null when nothing is stored or the text does not parse. buildFromCache then
 * copies each non-null entry into HardwareWrapper.
 */
package com.evdelix.union.dl_common.device;

import android.content.Context;
import android.text.TextUtils;

import com.evdelix.union.dl_common.common.HardwareWrapper;
import com.evdelix.union.dl_common.utils.LogUtil;
import com.evdelix.union.dl_common.utils.PreferenceUtil;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HardwareWrapper取到的设备标识跨启动缓存，再次启动时不再读取设备
 */
public class DeviceCache {

    private static final String DEVICE_CACHE_KEY = "dl_device_cache";

    public static JSONObject getCacheDeviceInfo(Context context) {
        String cache = PreferenceUtil.getString(context, DEVICE_CACHE_KEY, "");
        if (TextUtils.isEmpty(cache)) {
            return null;
        }
        try {
            return new JSONObject(cache);
        } catch (JSONException e) {
            LogUtil.e("device cache error: " + e.getMessage());
            return null;
        }
    }

    public static void buildFromCache(Context context, JSONObject cacheDeviceInfo) {
        Iterator<String> keys = cacheDeviceInfo.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Null entries are skipped. Every key must be an integer written in decimal text, or
            // parseInt throws NumberFormatException; for example, "3" goes back as put(3, ...).
            if (!cacheDeviceInfo.isNull(key)) {
                HardwareWrapper.getInstance().put(Integer.parseInt(key), cacheDeviceInfo.optString(key));
            }
        }
        LogUtil.d("device info from cache: " + cacheDeviceInfo);
    }

    public static void cacheDeviceInfo(Context context, Map deviceInfo) {
        // Map keys become JSON object keys in text form, so on reload optString returns every
        // value as a string.
        PreferenceUtil.putString(context, DEVICE_CACHE_KEY, new JSONObject(deviceInfo).toString());
    }
}
