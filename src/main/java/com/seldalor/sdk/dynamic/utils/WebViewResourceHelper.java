/*
 * Finds the PackageInfo of the WebView provider and checks the given AssetManager's assigned
 * package identifiers for that package name. It adds the provider's APK path only when the name is
 * absent. These steps go through Reflection on hidden WebViewFactory and AssetManager members.
 * Each step returns quietly when its data is missing.
 */
package com.seldalor.sdk.dynamic.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.os.Build;
import android.util.Log;
import android.util.SparseArray;
import android.webkit.WebView;

/**
 * From Android 5.0 the WebView's resources live in its provider package (Chrome or Android System
 * WebView), which the system adds only to the app's own AssetManager. A WebView shown through the
 * plug-in's AssetManager needs them there too.
 */
public class WebViewResourceHelper {
    private static final String TAG = "WebViewResourceHelper";

    /**
     * Adds the WebView provider package's APK to assetManager unless it already holds that
     * package. Failures are logged only.
     */
    public static void addChromeResourceIfNeeded(Context context, AssetManager assetManager) {
        if (Build.VERSION.SDK_INT < 21) {
            return;
        }
        try {
            PackageInfo webViewPackage = Build.VERSION.SDK_INT >= 26
                    ? WebView.getCurrentWebViewPackage()
                    : (PackageInfo) Reflection.on("android.webkit.WebViewFactory").method("getLoadedPackageInfo").call();
            if (webViewPackage == null || webViewPackage.applicationInfo == null) {
                return;
            }
            // The returned SparseArray maps package ids to package names, and each value is
            // compared with the provider's package name.
            SparseArray<?> assigned = (SparseArray<?>) Reflection.with(assetManager).method("getAssignedPackageIdentifiers").call();
            for (int i = 0; i < assigned.size(); i++) {
                if (webViewPackage.packageName.equals(assigned.valueAt(i))) {
                    return;
                }
            }
            // sourceDir is the path of the provider's base APK.
            String apk = webViewPackage.applicationInfo.sourceDir;
            // From 7.0 the provider is a shared library and is added as one.
            String addMethod = Build.VERSION.SDK_INT >= 24 ? "addAssetPathAsSharedLibrary" : "addAssetPath";
            Reflection.with(assetManager).method(addMethod, String.class).call(apk);
        } catch (Exception e) {
            Log.e(TAG, "WebView resources not added", e);
        }
    }
}
