/*
 * Contract both WebView engines implement: URL loading, lifecycle forwarding, and access to view,
 * context and last requested http URL.
 */
package com.evdelix.h5microdalanshell.webview;

import android.content.Context;
import android.view.View;

public interface IWebView {
    void requestUrl(String url);
    void onResume();
    void onPause();
    void onDestroy();
    Context getContext();
    String getRequestUrl();
    View getWebView();
}
