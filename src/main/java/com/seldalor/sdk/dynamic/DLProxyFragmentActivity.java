package com.seldalor.sdk.dynamic;

/**
 * Host of plug-in activities built on DLBasePluginFragmentActivity.
 */
public class DLProxyFragmentActivity extends DLProxyActivity {
}
