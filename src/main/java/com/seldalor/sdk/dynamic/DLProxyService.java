/*
 * Hosts a plug-in service the way DLProxyActivity hosts an activity, but creates the plug-in only
 * when it is first needed. Both onStartCommand and onBind call init, which builds the plug-in from
 * the first non-null intent and ignores all later ones. Every other callback is forwarded only
 * once a plug-in exists. One proxy instance holds one plug-in, so a different class name sent to
 * the same running proxy is never created.
 */
package com.seldalor.sdk.dynamic;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;
import android.util.Log;

import com.seldalor.sdk.dynamic.internal.DLPluginManager;

/**
 * Host service of a plug-in service. The first intent it gets (start or bind) names the plug-in
 * class in its "extra.class" extra; the class is then instantiated, attached and created, and gets
 * this service's calls from then on. Stops itself when the class cannot be created.
 */
public class DLProxyService extends Service {
    private static final String TAG = "DLProxyService";

    protected DLServicePlugin mRemoteService;

    private void init(Intent intent) {
        // After the process is killed, the system restarts a sticky service with a null intent. No
        // class name is known in that case, so nothing is created.
        if (mRemoteService != null || intent == null) {
            return;
        }
        String className = intent.getStringExtra("extra.class");
        try {
            mRemoteService = (DLServicePlugin) Class.forName(className).newInstance();
        } catch (Exception e) {
            Log.e(TAG, "cannot create plug-in service " + className + " of " + intent.getStringExtra("extra.package"), e);
            // stopSelf asks the system to stop this service; onStartCommand then answers
            // START_NOT_STICKY, so the system does not recreate it.
            stopSelf();
            return;
        }
        mRemoteService.attach(this, DLPluginManager.getInstance().getDlPluginPackage());
        // attach must come before onCreate so that the plug-in's onCreate can already use the
        // proxy.
        mRemoteService.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        init(intent);
        if (mRemoteService == null) {
            return START_NOT_STICKY;
        }
        // DLBasePluginService answers START_STICKY by default; whatever the plug-in answers goes
        // to the system unchanged.
        return mRemoteService.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        init(intent);
        return mRemoteService == null ? null : mRemoteService.onBind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        if (mRemoteService != null) mRemoteService.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Without a plug-in, the Service default applies, which returns false.
        return mRemoteService != null ? mRemoteService.onUnbind(intent) : super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        if (mRemoteService != null) mRemoteService.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        if (mRemoteService != null) mRemoteService.onTaskRemoved(rootIntent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mRemoteService != null) mRemoteService.onConfigurationChanged(newConfig);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mRemoteService != null) mRemoteService.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (mRemoteService != null) mRemoteService.onTrimMemory(level);
    }
}
