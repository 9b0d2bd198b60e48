/*
 * Declares the Service lifecycle callbacks a plugin service implements, plus attach, which
 * receives a host Service and the loaded plugin package so those callbacks can be forwarded from
 * that Service.
 */
package com.seldalor.sdk.dynamic;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;

import com.seldalor.sdk.dynamic.internal.DLPluginPackage;

public interface DLServicePlugin {

    void attach(Service proxyService, DLPluginPackage pluginPackage);

    void onCreate();

    void onStart(Intent intent, int startId);

    int onStartCommand(Intent intent, int flags, int startId);

    void onDestroy();

    void onTaskRemoved(Intent rootIntent);

    void onConfigurationChanged(Configuration newConfig);

    void onLowMemory();

    void onTrimMemory(int level);

    IBinder onBind(Intent intent);

    void onRebind(Intent intent);

    boolean onUnbind(Intent intent);
}
