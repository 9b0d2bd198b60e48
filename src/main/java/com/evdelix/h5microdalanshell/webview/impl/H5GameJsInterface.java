/*
 * Bridges page JavaScript, reachable as the global UnionSdk, to the channel SDK and reports
 * results back to the page. Each bridged call receives one JSON string: its "params" field holds a
 * further JSON string that getJsonParams unwraps, and its "method" field names a page function
 * that getCallback reads. Channel work is posted to the UI thread because @JavascriptInterface
 * methods are not called on it. Results return through onCallback. It checks the function name,
 * then evaluates that function through a javascript: URL on the IWebView, passing the
 * {ret,msg,content} object that makeCallbackParams builds.
 */
package com.evdelix.h5microdalanshell.webview.impl;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.evdelix.h5microdalanshell.H5GameActivity;
import com.evdelix.h5microdalanshell.utils.DeviceUtil;
import com.evdelix.h5microdalanshell.utils.ThreadUtil;
import com.evdelix.h5microdalanshell.webview.IWebView;
import com.evdelix.union.dl_base.channelapi.ChannelInterface;
import com.evdelix.union.dl_base.interfaces.IDispatcherCb;
import com.evdelix.union.dl_common.utils.DlUnionConstants;
import com.evdelix.union.dl_common.utils.LogUtil;

import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class H5GameJsInterface {

    /**
     * Local broadcast action sent only after a successful logout, for receivers in this process.
     */
    public static final String LOGOUT_ACTION = "logout_action";

    /**
     * Name of the JavaScript global, so pages call for example UnionSdk.buy(json).
     */
    public static final String INTERFACE_NAME = "UnionSdk";

    /**
     * Matches one identifier (letter, _ or $, then also digits) or several joined by dots, such as
     * "game.onPay" but not "f()" or "a;b"; onCallback drops any name that fails it before splicing
     * it into script.
     */
    private static final Pattern CALLBACK_NAME_PATTERN =
            Pattern.compile("[\\p{L}_$][\\p{L}\\p{N}_$]*(\\.[\\p{L}_$][\\p{L}\\p{N}_$]*)*");
    private IWebView mWebView;
    private Activity mActivity;

    public H5GameJsInterface(IWebView webView, Activity activity) {
        this.mWebView = webView;
        this.mActivity = activity;
    }

    @JavascriptInterface
    public void onLoginRsp(String jsParams) {
        LogUtil.d("h5 onLoginRsp = " + jsParams);

        // For '{"params":"{\"uid\":1}"}' this yields '{"uid":1}'; missing params or bad JSON
        // yields null and the call ends with no callback.
        final String loginInfoStr = getJsonParams(jsParams);
        if (null == loginInfoStr) {
            return;
        }
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The inner string is parsed on the UI thread and wrapped as {code:0,
                    // loginInfo:{...}}; malformed content is only logged.
                    JSONObject loginInfo = new JSONObject(loginInfoStr);
                    JSONObject obj = new JSONObject();
                    obj.put("code", 0);
                    obj.put("loginInfo", loginInfo);
                    ChannelInterface.onLoginRsp(obj.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @JavascriptInterface
    public void logout(final String jsParams) {
        // Logout takes no params; jsParams is read only for its callback name, and the SDK result
        // maps to ret 1 on LOGOUT_SUCCESS, else ret 0.
        ChannelInterface.logout(mActivity, new IDispatcherCb() {
            @Override
            public void onFinished(int code, JSONObject jsonObject) {
                if (DlUnionConstants.ErrorCode.LOGOUT_SUCCESS == code) {
                    LogUtil.d("h5 Logout 成功");
                    onCallback(getCallback(jsParams), makeCallbackParams(1, null));
                    Intent intent = new Intent();
                    intent.setAction(LOGOUT_ACTION);
                    LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
                } else {
                    LogUtil.d("h5 Logout 失败");
                    onCallback(getCallback(jsParams), makeCallbackParams(0, null));
                }
            }
        });
    }

    @JavascriptInterface
    public void buy(final String jsParams) {
        LogUtil.d("h5 buy Params = " + jsParams);
        try {
            String paramsStr = getJsonParams(jsParams);
            if (null == paramsStr) {
                return;
            }
            JSONObject obj = new JSONObject(paramsStr);
            final String orderId = obj.optString("order_id");
            final String roleID = obj.optString("role_uid");
            final String roleName = obj.optString("role_name");
            final String roleLevel = obj.optString("role_level");
            final String serverId = obj.optString("server_id");
            final String serverName = obj.optString("server_name");
            final String productName = obj.optString("product_name");
            final String productID = obj.optString("product_id");
            final String payInfo = obj.optString("pay_info");
            // optInt and optString give 0 or "" for absent fields, so missing values are passed on
            // to the SDK rather than rejected.
            final int productCount = obj.optInt("product_count");
            final int realPayMoney = obj.optInt("real_pay_money");
            final String notifyUrl = obj.optString("notify_url");
            final String extraData = obj.optString("extra_data");

            // product_count_limit travels in its own client-extra JSON object, passed as a string
            // alongside extra_data.
            final String productCountLimit = obj.optString("product_count_limit");
            final JSONObject clientExtra = new JSONObject();
            clientExtra.put("product_count_limit", productCountLimit);

            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    ChannelInterface.buy(mActivity, orderId, roleID, roleName, roleLevel, serverId, serverName, productName, productID, payInfo, productCount, realPayMoney, notifyUrl, clientExtra.toString(), extraData, new IDispatcherCb() {
                        @Override
                        public void onFinished(int code, JSONObject jsonObject) {
                            // Code 0 means paid and reports ret 1; any other code reports ret 0
                            // unless canNotCallbackPayFail is true, in which case the page gets no
                            // callback at all.
                            if (code == 0) {
                                LogUtil.d("h5 buy 成功");
                                onCallback(getCallback(jsParams), makeCallbackParams(1, null));
                            } else {
                                LogUtil.d("h5 buy 失败");
                                if (canNotCallbackPayFail()) {
                                    return;
                                }
                                onCallback(getCallback(jsParams), makeCallbackParams(0, null));
                            }
                        }
                    });
                }
            };
            mActivity.runOnUiThread(payRunnable);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * True only for the two game ids compared here, which silences failed-payment callbacks in
     * buy.
     */
    private boolean canNotCallbackPayFail() {
        if (TextUtils.equals(ChannelInterface.getGameId(),"170")) {
            return true;
        }
        if (TextUtils.equals(ChannelInterface.getGameId(),"169")) {
            return true;
        }

       return false;
    }

    @JavascriptInterface
    public void uploadUserData(String jsParams) {
        LogUtil.d("h5 uploadUserData Params = " + jsParams);
        try {
            String paramsStr = getJsonParams(jsParams);
            if (null == paramsStr) {
                return;
            }
            JSONObject obj = new JSONObject(paramsStr);
            final HashMap<String, Object> params = new HashMap<String, Object>();
            // Only the three listed actions set "action"; any other value, including 0 for an
            // absent field, leaves the key out while the role fields are still uploaded.
            int action = obj.optInt("action");

            switch (action) {
                case DlUnionConstants.User.ENTER_SERVER://enterServer
                    params.put("action", DlUnionConstants.User.ENTER_SERVER);
                    break;
                case DlUnionConstants.User.CREATE_ROLE://createRole
                    params.put("action", DlUnionConstants.User.CREATE_ROLE);
                    break;
                case DlUnionConstants.User.UPDATE_LEVEL://upgrade
                    params.put("action", DlUnionConstants.User.UPDATE_LEVEL);
                    break;
            }

            String serverID = obj.optString("server_id");
            String serverName = obj.optString("server_name");
            String roleID = obj.optString("role_id");
            String roleName = obj.optString("role_name");
            String roleLevel = obj.optString("role_level");
            String vipLevel = obj.optString("vip_level");
            String balance = obj.optString("balance");
            String roleCreateTime = obj.optString("role_create_time");
            String roleUpdateTime = obj.optString("role_update_time");
            String zoneID = obj.optString("zone_id");
            String zoneName = obj.optString("zone_name");

            // JSON field names are mapped to the SDK's camelCase keys, except the two time fields,
            // which keep snake_case names.
            params.put("serverID", serverID);
            params.put("serverName", serverName);
            params.put("roleID", roleID);
            params.put("roleName", roleName);
            params.put("roleLevel", roleLevel);
            params.put("vipLevel", vipLevel);
            params.put("balance", balance);
            params.put("role_create_time", roleCreateTime);
            params.put("role_update_time", roleUpdateTime);
            params.put("zoneId", zoneID);
            params.put("zoneName", zoneName);
            LogUtil.d("uploadUserData = " + params);
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ChannelInterface.uploadUserData(mActivity, params);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void uploadBuyData(String jsParams) {
        LogUtil.d("h5 uploadPayData Params = " + jsParams);
        try {
            String paramsStr = getJsonParams(jsParams);
            if (null == paramsStr) {
                return;
            }
            JSONObject obj = new JSONObject(paramsStr);
            final HashMap<String, Object> params = new HashMap<String, Object>();
            // Purchase statistics reuse uploadUserData and are told apart by the BUY_ITEM action;
            // absent numeric fields become 0.
            params.put("action", DlUnionConstants.User.BUY_ITEM);

            int consumeCoin = obj.optInt("consume_coin");
            int consumeBindCoin = obj.optInt("consume_bind_coin");
            int remainCoin = obj.optInt("remain_coin");
            int remainBindCoin = obj.optInt("remain_bind_coin");
            int itemCount = obj.optInt("item_count");
            String itemName = obj.optString("item_name");
            String itemDesc = obj.optString("item_desc");
            params.put("CONSUME_COIN", consumeCoin);
            params.put("CONSUME_BIND_COIN", consumeBindCoin);
            params.put("REMAIN_COIN", remainCoin);
            params.put("REMAIN_BIND_COIN", remainBindCoin);
            params.put("ITEM_COUNT", itemCount);
            params.put("ITEM_NAME", itemName);
            params.put("ITEM_DESC", itemDesc);
            LogUtil.d("uploadBuyData = " + params);
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ChannelInterface.uploadUserData(mActivity, params);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public String getDeviceInfo() {
        LogUtil.d("h5 getDeviceInfo");
        // Returned synchronously to JavaScript as a string, without switching threads.
        return DeviceUtil.getDeviceInfo(mWebView.getContext());
    }

    @JavascriptInterface
    public void onReloadGame() {
        LogUtil.d("h5 onReloadGame");
        // Assumes the WebView's context is an H5GameActivity; reLogin then runs on that activity's
        // UI thread.
        final H5GameActivity gameActivity = (H5GameActivity) mWebView.getContext();
        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gameActivity.reLogin();
            }
        });
    }

    /**
     * jsMethod is the whole JSON argument and is read only for its "method" field; reward code 0
     * maps to ret 1, anything else to ret 0.
     */
    @JavascriptInterface
    public void showRewordVideoAd(final String jsMethod) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ChannelInterface.showRewordAd(new IDispatcherCb() {
                    @Override
                    public void onFinished(int code, JSONObject jsonObject) {
                        if (code == 0) {
                            onCallback(getCallback(jsMethod), makeCallbackParams(1, null));
                        } else {
                            onCallback(getCallback(jsMethod), makeCallbackParams(0, null));
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns the "params" field of the raw argument, or null when the input does not parse or
     * lacks the field.
     */
    private String getJsonParams(String paramsStr) {
        LogUtil.d("getParams " + paramsStr);
        try {
            JSONObject obj = new JSONObject(paramsStr);
            return obj.getString("params");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * ret 0 gives msg "fail", any other value "success"; null content is stored as the string
     * "{}", so makeCallbackParams(1, null) gives {"ret":1,"msg":"success","content":"{}"}.
     */
    private String makeCallbackParams(int ret, JSONObject content) {
        JSONObject contentObj = new JSONObject();
        try {
            contentObj.put("ret", ret);
            contentObj.put("msg", ret == 0 ? "fail" : "success");
            contentObj.put("content", content == null ? "{}" : content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.d("callbackParams = " + contentObj);
        return contentObj.toString();
    }

    /**
     * Returns the "method" field, or null on bad input, which later makes onCallback skip the
     * call.
     */
    private String getCallback(String jsParams) {
        try {
            JSONObject obj = new JSONObject(jsParams);
            return obj.getString("method");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void onCallback(String callback, String params) {
        LogUtil.d("js callback method = " + callback + ", params = " + params);
        if (callback == null || !CALLBACK_NAME_PATTERN.matcher(callback).matches()) {
            LogUtil.d("js callback method name not valid: " + callback);
            return;
        }
        // For callback "onPay" this loads javascript:onPay({"ret":1,...}); the params are JSON
        // built in this class, so only the name is checked.
        mWebView.requestUrl("javascript:" + callback + "(" + params + ")");
    }
}
