/*
 * Turns the extra device data held by the DeviceInfo singleton into one JSON string.
 */
package com.evdelix.h5microdalanshell.utils;

import android.content.Context;

import com.evdelix.union.dl_common.common.DeviceInfo;

import org.json.JSONObject;

public class DeviceUtil {

    /**
     * The device data that DeviceInfo collects for requests, as JSON text.
     */
    public static String getDeviceInfo(Context context) {
        return new JSONObject(DeviceInfo.getInstance().getExtraData()).toString();
    }
}
