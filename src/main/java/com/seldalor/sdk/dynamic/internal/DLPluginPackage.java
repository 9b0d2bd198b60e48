/*
 * Holds what was loaded for one plugin APK: its parsed package info, the assets and resources
 * built over it, and a default activity name.
 */
package com.seldalor.sdk.dynamic.internal;

import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;

public class DLPluginPackage {
    public String packageName;
    public String defaultActivity;
    public PackageInfo packageInfo;
    public AssetManager assetManager;
    public Resources resources;

    /**
     * packageInfo must be non-null, since its packageName is read first.
     */
    public DLPluginPackage(Resources resources, PackageInfo packageInfo, AssetManager assetManager) {
        this.packageName = packageInfo.packageName;
        this.assetManager = assetManager;
        this.resources = resources;
        this.packageInfo = packageInfo;
        this.defaultActivity = parseDefaultActivityName();
    }

    /**
     * Returns the first activity declared in the parsed manifest, or an empty string when none is
     * listed.
     */
    private final String parseDefaultActivityName() {
        if (packageInfo != null && packageInfo.activities != null && packageInfo.activities.length > 0) {
            return packageInfo.activities[0].name;
        }
        return "";
    }

}
