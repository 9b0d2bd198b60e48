package com.seldalor.sdk.dynamic;

/**
 * DLProxyActivity registered with launchMode singleInstance, for plug-in activities started with
 * DLIntent.LuncherMode.SINGLE_INSTANCE.
 */
public class DLProxyActivitySingleInstance extends DLProxyActivity {
}
