/*
 * Gives the X5 engine's WebView the same IWebView behaviour as SystemGameWebview, using that
 * engine's settings and client classes. The constructor logs whether the X5 extension is active.
 * initSetting then attaches the UnionSdk bridge, creates the GameWebViewClient and configures
 * settings. It also installs clients that route request interception and page-finished events
 * through GameWebViewClient. requestUrl keeps the last http(s) URL for the interceptor. onResume
 * and onPause are not overridden here, so the X5 WebView's own public methods of those names
 * satisfy IWebView.
 */
package com.evdelix.h5microdalanshell.webview.impl;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.util.Log;
import android.view.View;

import com.evdelix.h5microdalanshell.webview.IWebView;
import com.evdelix.union.dl_common.utils.LogUtil;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class X5GameWebview extends WebView implements IWebView {

    private GameWebViewClient mGameWebViewClient;
    private String mRequestUrl;


    public X5GameWebview(Activity activity) {
        super(activity);
        LogUtil.e("使用x5浏览器");

        // A null extension means the view is running on the system core, which is only logged;
        // setup continues the same way.
        if (null != getX5WebViewExtension()) {
            LogUtil.e("使用x5浏览器");
        } else {
            LogUtil.e("使用系统浏览器1");
        }
        initSetting(activity);
    }

    private void initSetting(Activity activity) {
        addJavascriptInterface(new H5GameJsInterface(this, activity), H5GameJsInterface.INTERFACE_NAME);
        // GameWebViewClient casts this activity to H5GameActivity, so only that activity may host
        // this view.
        mGameWebViewClient = new GameWebViewClient(activity);


        WebSettings webSettings = this.getSettings();
        if (Build.VERSION.SDK_INT >= 17) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setAppCacheEnabled(true);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);

        // No separator is added, so the directories sit beside the files directory with names
        // ending "filescache/" and "filesdb/".
        webSettings.setAppCachePath(getContext().getFilesDir().getAbsolutePath() + "cache/");
        // 100 * 1024 * 1024 = 104857600 bytes.
        webSettings.setAppCacheMaxSize(100 * 1024 * 1024);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabasePath(getContext().getFilesDir().getAbsolutePath() + "db/");
        webSettings.setDatabaseEnabled(true);

        // This empty client is replaced by the one set further down, because only the last
        // setWebChromeClient call stays installed.
        this.setWebChromeClient(new com.tencent.smtt.sdk.WebChromeClient() {

        });

        this.setVerticalScrollBarEnabled(false);
        this.setHorizontalScrollBarEnabled(false);
        this.setScrollContainer(false);
        this.setOverScrollMode(WebView.OVER_SCROLL_NEVER);

        if (Build.VERSION.SDK_INT >= 19) {
            ApplicationInfo appInfo = getContext().getApplicationInfo();
            if((appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                // The flag is set through the platform android.webkit.WebView class and only for
                // debuggable builds.
                android.webkit.WebView.setWebContentsDebuggingEnabled(true);
            }
        }

        if (android.os.Build.VERSION.SDK_INT >= 21) {
            // The platform constant is passed as the mode value to the X5 setting, guarded by the
            // device's API level.
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                LogUtil.d("game url load progress " + newProgress);
            }

            //主要用于调试，如果定义了方法，会输出console日志在调试终端
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // A null message is logged as such; returning true marks every console message as
                // handled here.
                if (consoleMessage != null)
                    Log.d("onConsoleMessage",  consoleMessage.message() + " -- From line "
                            + consoleMessage.lineNumber() + " of "
                            + consoleMessage.sourceId());
                else
                    Log.d("onConsoleMessage", "onConsoleMessage null");
                return true;
            }
        });


        setWebViewClient(new com.tencent.smtt.sdk.WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // getRequestUrl is the last http URL given to requestUrl, null before the first
                // one.
                GameWebViewClient.ResourceResponse response =
                        mGameWebViewClient.shouldInterceptRequest(getRequestUrl(), url);

                if (response == null) {
                    return null;
                }

                // Without headers the three-argument constructor is used; with headers the
                // status-code constructor is used only from API 21, and below that null lets the
                // network serve the request.
                if (response.responseHeaders == null) {
                    return new WebResourceResponse(response.contentType, response.charset, response.inputStream);
                } else {
                    return Build.VERSION.SDK_INT >= 21 ? new WebResourceResponse(
                            response.contentType, response.charset, 200, "OK",
                            response.responseHeaders, response.inputStream) : null;
                }
            }

            public void onPageFinished(WebView view, String url) {
                mGameWebViewClient.onPageFinished(view, url);
            }
        });
    }

    @Override
    public void requestUrl(String url) {
        // javascript: callback URLs also pass through here but leave mRequestUrl unchanged; the
        // prefix check also covers https.
        if (url.startsWith("http")) {
            this.mRequestUrl = url;
        }
        loadUrl(url);
    }

    @Override
    public void onDestroy() {
        // After destroy the view must not be used again, so this has to be the last call made on
        // it.
        destroy();
    }

    @Override
    public String getRequestUrl() {
        return mRequestUrl;
    }

    @Override
    public View getWebView() {
        return this;
    }
}
