/*
 * Resources over the plugin's assets whose identifier lookups retry in the plugin package.
 */
package com.seldalor.sdk.dynamic.internal;

import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class DLPluginResources extends Resources {
    private String pluginPackage;

    public DLPluginResources(AssetManager assets, DisplayMetrics metrics, Configuration config, String  pluginPackage) {
        super(assets, metrics, config);
        this.pluginPackage = pluginPackage;
    }

    /**
     * When the lookup with the caller's package gives 0, meaning not found, it is repeated with
     * the plugin package; a host-package query for a name only the plugin defines then returns the
     * plugin's id, and a second 0 is returned as is.
     */
    @Override
    public int getIdentifier(String name, String defType, String defPackage) {
        int id = super.getIdentifier(name, defType, defPackage);
        if (id == 0){
            // 在指定的包中找不到，再到插件包中查找
            id = super.getIdentifier(name, defType, pluginPackage);
        }
        return id;
    }
}
