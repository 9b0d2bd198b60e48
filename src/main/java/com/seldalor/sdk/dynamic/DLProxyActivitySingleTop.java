package com.seldalor.sdk.dynamic;

/**
 * DLProxyActivity registered with launchMode singleTop, for plug-in activities started with
 * DLIntent.LuncherMode.SINGLE_TOP.
 */
public class DLProxyActivitySingleTop extends DLProxyActivity {
}
