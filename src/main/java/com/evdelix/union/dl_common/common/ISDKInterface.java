/*
 * Declares the SDK's outward entry points: a shared context, statistics switches, and activity
 * resume and pause hooks.
 */
package com.evdelix.union.dl_common.common;

import android.app.Activity;
import android.content.Context;

/**
 * 对外api
 */
public interface ISDKInterface {

    Context getCommonContext();

    void enableStatistics();

    void disableStatistics();

    void onResume(Activity activity);

    void onPause(Activity activity);

}
