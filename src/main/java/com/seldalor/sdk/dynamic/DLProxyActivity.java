/*
 * Runs a plug-in activity inside a real Activity that is registered in the manifest. onCreate
 * creates the plug-in by reflection, attaches the two objects to each other and then forwards
 * every lifecycle call to the plug-in. Calls that start or resume work reach the framework first
 * and then the plug-in. Calls that wind work down reach the plug-in first, while the Activity is
 * still in its earlier state. Each forwarding call checks for a null plug-in, because onDestroy
 * still follows a creation that failed and called finish.
 */
package com.seldalor.sdk.dynamic;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.seldalor.sdk.dynamic.internal.DLAttachable;
import com.seldalor.sdk.dynamic.internal.DLPluginManager;

/**
 * Host activity of a plug-in activity: creates the class named by the "extra.class" extra (put
 * there by DLPluginManager), attaches it and hands it its lifecycle. Finishes when the class
 * cannot be created.
 */
public class DLProxyActivity extends Activity implements DLAttachable {
    private static final String TAG = "DLProxyActivity";

    protected DLPlugin mRemoteActivity;
    protected DLPluginManager mPluginManager;

    @Override
    public void attach(DLPlugin plugin, DLPluginManager pluginManager) {
        mRemoteActivity = plugin;
        mPluginManager = pluginManager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives null, and Class.forName rejects null with a NullPointerException;
        // the catch below handles that like any other failure.
        String className = getIntent().getStringExtra("extra.class");
        try {
            // Class.forName uses this class's own loader, so the plug-in class must be visible to
            // it. A class that does not implement DLPlugin fails the cast with a
            // ClassCastException, which is also caught.
            attach((DLPlugin) Class.forName(className).newInstance(), DLPluginManager.getInstance());
        } catch (Exception e) {
            Log.e(TAG, "cannot create plug-in activity " + className + " of " + getIntent().getStringExtra("extra.package"), e);
            finish();
            // Returning here keeps attach and onCreate from being called on a null plug-in.
            return;
        }
        mRemoteActivity.attach(this, mPluginManager.getDlPluginPackage());
        mRemoteActivity.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mRemoteActivity != null) mRemoteActivity.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (mRemoteActivity != null) mRemoteActivity.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mRemoteActivity != null) mRemoteActivity.onResume();
    }

    @Override
    protected void onPause() {
        if (mRemoteActivity != null) mRemoteActivity.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        if (mRemoteActivity != null) mRemoteActivity.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (mRemoteActivity != null) mRemoteActivity.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mRemoteActivity != null) mRemoteActivity.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (mRemoteActivity != null) mRemoteActivity.onNewIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mRemoteActivity != null) mRemoteActivity.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mRemoteActivity != null) mRemoteActivity.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // When the plug-in is null or returns false, the Activity default runs, and that default
        // finishes the activity.
        if (mRemoteActivity == null || !mRemoteActivity.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
