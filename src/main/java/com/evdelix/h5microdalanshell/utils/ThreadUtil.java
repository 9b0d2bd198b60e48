/*
 * Runs code on the main thread through one Handler bound to the main looper. A zero-delay call
 * made on the main thread runs inline and finishes before returning; anything else is posted.
 */
package com.evdelix.h5microdalanshell.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 线程相关
 */
public class ThreadUtil {

    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 在UI线程调用Runnable
     */
    public static void runOnUiThread(Runnable runnable) {
        runOnUiThread(runnable, 0);
    }


    public static void runOnUiThread(Runnable runnable, long delay) {
        if (Looper.getMainLooper() == Looper.myLooper() && delay == 0) {
            runnable.run();
        } else {
            handler.postDelayed(runnable, delay);
        }
    }

}
