/*
 * Lets an object be bound to a plugin and its DLPluginManager.
 */
package com.seldalor.sdk.dynamic.internal;

import com.seldalor.sdk.dynamic.DLPlugin;

public interface DLAttachable {

    void attach(DLPlugin plugin, DLPluginManager pluginManager);
}
