/*
 * Reads on/off switches for collecting device identifiers from a JSON file in the app's assets.
 * Each public method looks up one key through keySwitch and logs the result before returning it.
 * The file is read and parsed again on every call, and nothing is cached between calls.
 */
package com.evdelix.union.dl_common.utils;

import android.content.Context;

import com.evdelix.union.dl_common.common.AssetsUtil;

import org.json.JSONObject;

public class AgentPermissionSwitchUtil {

    private static final String SDK_PERMISSION_SWITCH_FILE = "sdk_permission_switch.json";

    public static boolean imeiPermissionSwitch(Context context) {
        boolean ischeck = keySwitch(context,"imei");
        LogUtil.d("imei:" + ischeck);
        return ischeck;
    }

    public static boolean sdcardPermissionSwitch(Context context) {
        boolean ischeck = keySwitch(context,"write_sdcard");
        LogUtil.d("write_sdcard:" + ischeck);
        return ischeck;
    }

    public static boolean macSwitch(Context context) {
        boolean ischeck = keySwitch(context,"mac");
        LogUtil.d("mac:" + ischeck);
        return ischeck;
    }

    /**
     * A key that is absent or not a boolean gives false through optBoolean. Any failure to read or
     * parse the file gives true instead, so a missing or broken file leaves every switch on while
     * a present file with a missing key turns that switch off.
     */
    private static boolean keySwitch(Context context,String key) {
        try {
            String str = AssetsUtil.readAssetsFile(context, SDK_PERMISSION_SWITCH_FILE);
            JSONObject jsonObject = new JSONObject(str);
            return jsonObject.optBoolean(key);
        } catch (Exception e) {
            LogUtil.e("sdk permission switch exception and can ");
            return true;
        }
    }
}
