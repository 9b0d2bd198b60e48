/*
 * Shows a web page whose URL arrives in the launching intent under URL_ACTION_KEY, with JavaScript
 * enabled; the layout and view ids are looked up by name through AgentResUtils, and the back image
 * closes the activity.
 */
package com.evdelix.dl_assembly.splash;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.evdelix.dl_assembly.AgentResUtils;

/**
 * 用户使用协议页面显示。
 */
public class BaseAgreeWebActivity extends Activity {

    private WebView mWebView;
    private String mUrl;

    /**
     * Callers must put the page URL under this key; without it, mUrl is null when the page is
     * loaded.
     */
    protected static final String URL_ACTION_KEY = "url_action_key";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AgentResUtils.getLayoutId(this, "dl_activity_agree_web"));
        findViewById(AgentResUtils.getViewId(this,"dl_agent_image_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mUrl = getIntent().getStringExtra(URL_ACTION_KEY);
        // Must come after setContentView, since initWebView finds the WebView in that layout.
        initWebView();
    }

    private void initWebView() {
        mWebView = findViewById(AgentResUtils.getViewId(this,"agree_webview"));
        mWebView.setWebChromeClient(new WebChromeClient());
        // Skips the cache so each load fetches the page afresh.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadUrl(mUrl);
    }

}
