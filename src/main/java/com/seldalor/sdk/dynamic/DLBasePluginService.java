/*
 * Gives plug-in services do-nothing defaults for every DLServicePlugin callback, so a subclass
 * overrides only the ones it needs. attach stores the proxy service and the plug-in package in
 * protected fields, and the proxy calls it before onCreate, so subclasses can reach the real
 * Android Service through that. onStartCommand sends every start on to onStart, so a subclass that
 * overrides only onStart still sees each start.
 */
package com.seldalor.sdk.dynamic;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;

import com.seldalor.sdk.dynamic.internal.DLPluginPackage;

/**
 * Base of a plug-in service run by DLProxyService: it is no Service itself; "that" is the proxy
 * service. Like Service, onStartCommand calls onStart and asks to be restarted (START_STICKY).
 */
public class DLBasePluginService implements DLServicePlugin {
    /**
     * Null until attach runs, so subclass code that uses it must not run before the proxy has
     * attached.
     */
    protected Service that;
    protected DLPluginPackage mPluginPackage;

    @Override
    public void attach(Service proxyService, DLPluginPackage pluginPackage) {
        that = proxyService;
        mPluginPackage = pluginPackage;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onStart(Intent intent, int startId) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onStart(intent, startId);
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void onTrimMemory(int level) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Null refuses the binding, and DLProxyService returns this value to the system as it is;
        // a plug-in that accepts bound clients must override this method.
        return null;
    }

    @Override
    public void onRebind(Intent intent) {
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // With false the system does not call onRebind on later binds, because
        // DLProxyService.onUnbind passes this value on unchanged.
        return false;
    }
}
