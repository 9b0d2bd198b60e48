/*
 * Hosts the H5 game in one web view that is made only after a server request picks X5 or the
 * system engine. Making the web view starts channel init; init success starts login, and login
 * success fetches and loads the game URL, so none of them runs without mWebView. A local broadcast
 * receiver ties in the page: logout logs in again, page-finished hides the progress dialog, and
 * the X5-ready signal makes a delayed web view. Every lifecycle and system callback is also
 * forwarded to ChannelInterface.
 */
package com.evdelix.h5microdalanshell;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evdelix.h5microdalanshell.gamedif.GameDifCreator;
import com.evdelix.h5microdalanshell.gamedif.IGameDifCompatible;
import com.evdelix.h5microdalanshell.utils.HttpHelper;
import com.evdelix.h5microdalanshell.utils.UiUtils;
import com.evdelix.h5microdalanshell.utils.X5Util;
import com.evdelix.h5microdalanshell.utils.XmlUtil;
import com.evdelix.h5microdalanshell.webview.IWebView;
import com.evdelix.h5microdalanshell.webview.impl.GameWebViewClient;
import com.evdelix.h5microdalanshell.webview.impl.H5GameJsInterface;
import com.evdelix.h5microdalanshell.webview.impl.SystemGameWebview;
import com.evdelix.h5microdalanshell.webview.impl.X5GameWebview;
import com.evdelix.union.dl_base.adapter.ActionListenerAdapter;
import com.evdelix.union.dl_base.channelapi.ChannelInterface;
import com.evdelix.union.dl_base.interfaces.IDispatcherCb;
import com.evdelix.union.dl_common.network.interfaces.HttpCallback;
import com.evdelix.union.dl_common.utils.LogUtil;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The game screen: picks the X5 or the system web view, inits the channel, logs in and loads the
 * game URL with the login result. A logout from the page, or reLogin(), logs in and loads again.
 */
public class H5GameActivity extends Activity {

    /**
     * Set in onCreate before any web view is made; GameWebViewClient reads it.
     */
    public IGameDifCompatible iGameDifCompatible;

    private FrameLayout mContainer;
    private IWebView mWebView;

    /**
     * Registered in onCreate and removed in onDestroy; all three actions arrive through
     * LocalBroadcastManager.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (H5GameJsInterface.LOGOUT_ACTION.equals(action)) {
                reLogin();
            } else if (GameWebViewClient.PAGE_FINISH_ACTION.equals(action)) {
                UiUtils.hideProgressDialog();
            } else if (X5Util.X5_INIT_ACTION.equals(action) && mWebView == null) {
                createWebView(true);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        iGameDifCompatible = GameDifCreator.createGameDif(this);
        mContainer = new FrameLayout(this);
        setContentView(mContainer);

        // Registered before the X5 request, so a ready signal from X5Util.loadX5 cannot arrive
        // unheard.
        IntentFilter filter = new IntentFilter();
        filter.addAction(H5GameJsInterface.LOGOUT_ACTION);
        filter.addAction(GameWebViewClient.PAGE_FINISH_ACTION);
        filter.addAction(X5Util.X5_INIT_ACTION);
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, filter);
        ChannelInterface.onCreate(this);

        HttpHelper.requestUseX5Mobile(this, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject content) {
                // X5 is used only for device models on the server's list; every other device gets
                // the system web view.
                if (!isX5Model(content.optJSONArray("models"))) {
                    createWebView(false);
                } else if (X5Util.isX5Init()) {
                    createWebView(true);
                } else {
                    // The web view is made when X5Util's broadcast arrives.
                    X5Util.loadX5(H5GameActivity.this);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtil.d("requestUseX5Mobile fail: " + msg);
                // Any failure falls back to the system web view, so the game still loads.
                createWebView(false);
            }
        });
    }

    /**
     * Exact, case-sensitive match of Build.MODEL against each entry; a missing list gives false.
     * Example: models ["A1", "B2"] with Build.MODEL "A1" gives true, with "a1" gives false.
     */
    private boolean isX5Model(JSONArray models) {
        if (models == null) {
            return false;
        }
        for (int i = 0; i < models.length(); i++) {
            if (Build.MODEL.equals(models.optString(i))) {
                return true;
            }
        }
        return false;
    }

    private void createWebView(boolean useX5) {
        // The web view fills the container.
        mWebView = useX5 ? new X5GameWebview(this) : new SystemGameWebview(this);
        mContainer.addView(mWebView.getWebView(),
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Channel init waits for the web view so the login chain always has mWebView to load into;
        // a non-zero code is only logged and nothing retries.
        ChannelInterface.init(this, XmlUtil.getBooleanValue(this, "DL_DEBUG"), new IDispatcherCb() {
            @Override
            public void onFinished(int code, JSONObject obj) {
                LogUtil.d("channel init: " + code);
                if (code == 0) {
                    login();
                }
            }
        });
    }

    private void login() {
        ChannelInterface.login(this, new IDispatcherCb() {
            @Override
            public void onFinished(int code, JSONObject loginResult) {
                LogUtil.d("channel login: " + code);
                // Only a zero code with a result loads the game; any other outcome leaves the web
                // view as it is.
                if (code == 0 && loginResult != null) {
                    loadGame(loginResult);
                }
            }
        }, new ActionListenerAdapter() {
            @Override
            public void onAccountLogout() {
                // The channel's own logout starts the same relogin as a logout from the page.
                reLogin();
            }
        });
    }

    /**
     * Loads the game URL with each field of the login result added as a query parameter, which the
     * page reads to finish the login (it then calls the bridge's onLoginRsp).
     */
    private void loadGame(final JSONObject loginResult) {
        HttpHelper.requestGameUrl(this, new HttpCallback<String>() {
            @Override
            public void onSuccess(String gameUrl) {
                // The game-dif helper may rewrite the URL before the login fields are appended.
                String url = iGameDifCompatible.transferGameUrl(H5GameActivity.this, gameUrl);
                Uri.Builder builder = Uri.parse(url).buildUpon();
                // Each field goes through optString, so numbers and booleans become text, and
                // appendQueryParameter encodes it. Example: "game?a=1" with {"uid":7,"token":"t"}
                // gives "game?a=1&uid=7&token=t", fields in keys() order.
                Iterator<String> keys = loginResult.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    builder.appendQueryParameter(key, loginResult.optString(key));
                }
                // Shown just before loading; the PAGE_FINISH broadcast from GameWebViewClient
                // hides it.
                UiUtils.showProgressDialog(H5GameActivity.this);
                mWebView.requestUrl(builder.build().toString());
            }

            @Override
            public void onFail(int code, String msg) {
                // On failure nothing is shown or retried; only the log records it.
                LogUtil.e("requestGameUrl fail: " + msg);
            }
        });
    }

    /**
     * Logs in again; the login's success reloads the game.
     */
    public void reLogin() {
        // Runs login again on the same web view; a successful login then calls loadGame, which
        // replaces the page.
        login();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never finishes the activity itself; leaving is left to the
        // channel's exit flow.
        ChannelInterface.exit(this, new IDispatcherCb() {
            @Override
            public void onFinished(int code, JSONObject obj) {
                LogUtil.d("channel exit: " + code);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        ChannelInterface.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ChannelInterface.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ChannelInterface.onResume(this);
        // mWebView stays null until the X5 decision returns, so each web view call is guarded.
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        ChannelInterface.onPause(this);
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        ChannelInterface.onStop(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistered first so no late broadcast starts a relogin or a new web view during
        // teardown.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        if (mWebView != null) {
            mWebView.onDestroy();
        }
        ChannelInterface.onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ChannelInterface.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ChannelInterface.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ChannelInterface.onNewIntent(this, intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ChannelInterface.onConfigurationChanged(this, newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        ChannelInterface.onWindowFocusChanged(this, hasFocus);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ChannelInterface.onSaveInstanceState(this, outState);
    }
}
