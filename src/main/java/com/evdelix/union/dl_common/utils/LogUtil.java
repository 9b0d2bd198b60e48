/*
 * All output uses the tag DL_UNION, except e(tag, msg), which takes the caller's tag. Logging
 * starts disabled, so nothing is written until enableLog is called, and the switch is one static
 * flag shared by every caller.
 */
package com.evdelix.union.dl_common.utils;

import android.util.Log;

/**
 * SDK log; writes to android.util.Log only while enabled.
 */
public class LogUtil {

    private static final String TAG = "DL_UNION";

    private static boolean sEnable = false;

    public static void enableLog() {
        sEnable = true;
    }

    public static void disableLog() {
        sEnable = false;
    }

    public static void d(String msg) {
        if (sEnable) {
            // String.valueOf turns a null message into the text null.
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        if (sEnable) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void w(String msg) {
        if (sEnable) {
            Log.w(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (sEnable) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
