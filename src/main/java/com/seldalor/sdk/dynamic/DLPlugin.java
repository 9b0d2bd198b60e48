/*
 * Defines the callbacks that a plug-in activity receives. attach comes first and gives it the
 * proxy activity and the loaded plug-in package. The Activity lifecycle, result, intent, state and
 * configuration calls that DLProxyActivity forwards come after it. Implementations are created by
 * class name through Class.newInstance, so each one needs a public no-argument constructor.
 */
package com.seldalor.sdk.dynamic;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.seldalor.sdk.dynamic.internal.DLPluginPackage;

/**
 * The plug-in side of an activity: a proxy activity creates it, attaches itself and hands it its
 * lifecycle.
 */
public interface DLPlugin {

    /**
     * Called once, before onCreate, so the plug-in can use its host and package inside onCreate.
     */
    void attach(Activity proxyActivity, DLPluginPackage pluginPackage);

    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);

    void onSaveInstanceState(Bundle outState);

    void onConfigurationChanged(Configuration newConfig);

    /**
     * Returns true when the plug-in handled the back press; otherwise the proxy handles it.
     */
    boolean onBackPressed();
}
