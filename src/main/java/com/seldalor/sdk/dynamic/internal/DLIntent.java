/*
 * Carries the plug-in package name, the class name and the launch mode as plain Java fields of an
 * Intent subclass. They are not extras, so they exist only in this object. They reach the proxy
 * only after DLPluginManager writes them into the real intent.
 */
package com.seldalor.sdk.dynamic.internal;

import android.content.Intent;

/**
 * An Intent naming a plug-in class and its package. DLPluginManager turns it into an intent for
 * the proxy activity or service matching the class (and, for activities, mLuncherMode).
 */
public class DLIntent extends Intent {

    public enum LuncherMode {
        STANDARD, SINGLE_TOP, SINGLE_TASK, SINGLE_INSTANCE
    }

    private String mPluginPackage;
    private String mPluginClass;
    /**
     * Public and mutable. STANDARD selects the plain DLProxyActivity, and each other value selects
     * the proxy subclass registered with the matching launch mode.
     */
    public LuncherMode mLuncherMode = LuncherMode.STANDARD;

    /**
     * A null pluginClass starts the plug-in's first activity.
     */
    public DLIntent(String pluginPackage, String pluginClass) {
        super();
        mPluginPackage = pluginPackage;
        mPluginClass = pluginClass;
    }

    public DLIntent(String pluginPackage, Class<?> clazz) {
        // clazz must not be null: a null class throws a NullPointerException here, and does not
        // start the first activity as a null name would.
        this(pluginPackage, clazz.getName());
    }

    public String getPluginPackage() {
        return mPluginPackage;
    }

    public String getPluginClass() {
        return mPluginClass;
    }
}
