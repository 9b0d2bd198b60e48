/*
 * Same contract as DLBasePluginActivity, for the fragment-capable proxy. that and mPluginPackage
 * are null until attach has run. All lifecycle hooks are empty, so a subclass overrides only what
 * it needs and has no super behaviour to preserve.
 */
package com.seldalor.sdk.dynamic;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.seldalor.sdk.dynamic.internal.DLPluginPackage;

/**
 * Base of a plug-in activity run by DLProxyFragmentActivity: it is no Activity itself; "that" is the
 * proxy activity it shows through, and the lifecycle methods below are hooks for subclasses.
 */
public class DLBasePluginFragmentActivity implements DLPlugin {
    /**
     * The proxy Activity; use it for every Activity or Context call, since this class is neither.
     */
    protected Activity that;
    protected DLPluginPackage mPluginPackage;

    @Override
    public void attach(Activity proxyActivity, DLPluginPackage pluginPackage) {
        that = proxyActivity;
        mPluginPackage = pluginPackage;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
