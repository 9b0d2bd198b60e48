/*
 * Copies the plug-in APK from the assets into the private app_plugin folder, records its path and
 * asks DLPluginManager to load it. A failure to merge the plug-in's classes is accepted when the
 * bridge class already resolves from the app's own class loader. The result always goes to the
 * callback before loadPluginApk returns.
 */
package com.seldalor.sdk.utils;

import android.app.Application;
import android.content.Context;

import com.evdelix.union.dl_common.common.AssetsUtil;
import com.evdelix.union.dl_common.utils.LogUtil;
import com.seldalor.sdk.DlhmUnionSdk;
import com.seldalor.sdk.callback.UnionCallback;
import com.seldalor.sdk.dynamic.internal.DLPluginManager;
import com.seldalor.sdk.dynamic.internal.DLPluginPackage;
import com.seldalor.sdk.dynamic.internal.SoFix;

import java.io.File;

/**
 * Loads the platform SDK's plug-in APK, shipped in the app's assets, through DLPluginManager.
 */
public class PluginManager {
    private static final String PLUGIN_ASSET = "dlhm_plugin.apk";

    /**
     * Path of the plug-in APK once loadPluginApk has copied it out of the assets.
     */
    public static String sPluginApk;

    /**
     * Copies the plug-in APK to app_plugin/ and loads it (package, resources, dex, native
     * libraries); answers on the calling thread, onSuccess with the DLPluginPackage. In builds
     * whose platform classes are in the app (FLAVOR_dex "app") the plug-in has no dex, or the
     * class loader takes none: merging then fails, and loading goes on when the bridge class
     * (DlhmUnionSdk.SDK_ENTER_CLASS) loads from the app.
     */
    public static void loadPluginApk(Context context, UnionCallback<Object> callback) {
        // getDir names the folder app_plugin and creates it when missing.
        File apk = new File(context.getDir("plugin", Context.MODE_PRIVATE), PLUGIN_ASSET);
        if (!AssetsUtil.copyFileWithAssets(context, PLUGIN_ASSET, apk.getAbsolutePath())) {
            callback.onFailure("plug-in APK not copied: " + apk);
            return;
        }
        // Set once the copy succeeded and before loading starts, so it stays set even when loading
        // then fails.
        sPluginApk = apk.getAbsolutePath();

        DLPluginManager pluginManager = DLPluginManager.getInstance();
        // The shared manager is initialised with this context before every load.
        pluginManager.init(context);
        DLPluginPackage pluginPackage;
        try {
            pluginPackage = pluginManager.loadApk(sPluginApk);
        } catch (RuntimeException e) {
            // The package (with its resources) is kept when merging its dex fails.
            pluginPackage = pluginManager.getDlPluginPackage();
            // Class.forName here uses PluginManager's own loader, which is the app's loader. If
            // the bridge class resolves there, the app already bundles the platform classes.
            if (pluginPackage == null || !loadsFromApp(DlhmUnionSdk.SDK_ENTER_CLASS)) {
                // The cause is shown when the exception wraps one; otherwise the exception itself
                // is shown.
                callback.onFailure("plug-in not loaded: " + (e.getCause() != null ? e.getCause() : e));
                return;
            }
            LogUtil.d("plug-in dex not merged (" + e.getCause() + "), its classes are in the app");
            // Only this path calls SoFix here, so the plug-in's native libraries are still linked
            // even though its dex was not merged.
            new SoFix().fix((Application) context.getApplicationContext(), sPluginApk);
        }
        // A null package from either path is reported as unreadable.
        if (pluginPackage == null) {
            callback.onFailure("plug-in APK not readable: " + sPluginApk);
            return;
        }
        callback.onSuccess(pluginPackage);
    }

    /**
     * Only ClassNotFoundException means the class is absent. Errors such as NoClassDefFoundError,
     * or ExceptionInInitializerError from the class initialiser that forName runs, propagate out
     * of loadPluginApk.
     */
    private static boolean loadsFromApp(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
