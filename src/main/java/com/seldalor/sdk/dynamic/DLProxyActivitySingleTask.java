package com.seldalor.sdk.dynamic;

/**
 * DLProxyActivity registered with launchMode singleTask, for plug-in activities started with
 * DLIntent.LuncherMode.SINGLE_TASK.
 */
public class DLProxyActivitySingleTask extends DLProxyActivity {
}
