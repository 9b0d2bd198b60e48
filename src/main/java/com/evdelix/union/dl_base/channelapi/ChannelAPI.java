/*
 * Abstract IChannelAPI that forwards every account, event and lifecycle call to mUserAPI and every
 * purchase call to mPayAPI, returning the delegate's result unchanged. The game and channel
 * identity getters are the exception: they read the UnionSdkInfo and DeviceInfo singletons, not
 * the delegates. A subclass must assign both fields before the first call, because nothing here
 * checks them and a call that reaches an unassigned one throws NullPointerException. The shorter
 * overloads of onResume and onWindowFocusChanged pass a null callback on to their longer forms, so
 * one override covers both.
 */
package com.evdelix.union.dl_base.channelapi;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.evdelix.union.dl_base.channelapi.bean.DLUserInfo;
import com.evdelix.union.dl_base.interfaces.IAccountActionListener;
import com.evdelix.union.dl_base.interfaces.IChannelAPI;
import com.evdelix.union.dl_base.interfaces.IChannelPayAPI;
import com.evdelix.union.dl_base.interfaces.IChannelUserAPI;
import com.evdelix.union.dl_base.interfaces.IDispatcherCb;
import com.evdelix.union.dl_common.common.DeviceInfo;
import com.evdelix.union.dl_common.common.UnionSdkInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 渠道实现：账号相关调用交给 mUserAPI，支付相关调用交给 mPayAPI
 */
public abstract class ChannelAPI implements IChannelAPI {
    /**
     * Receives every call that is not about payment, including all the activity lifecycle
     * forwarding; the subclass assigns it.
     */
    protected IChannelUserAPI mUserAPI;
    /**
     * Receives only the two buy overloads and getPayToken.
     */
    protected IChannelPayAPI mPayAPI;

    /**
     * Only the user delegate is initialised here; this class never calls any init on mPayAPI.
     */
    @Override
    public void init(Activity activity, boolean debug, IDispatcherCb dispatcherCb) {
        mUserAPI.init(activity, debug, dispatcherCb);
    }

    @Override
    public void initCfg() {
        mUserAPI.initCfg();
    }

    @Override
    public void login(Activity activity, IDispatcherCb idispatcherCb, IAccountActionListener listener) {
        mUserAPI.login(activity, idispatcherCb, listener);
    }

    @Override
    public void logout(Activity activity, IDispatcherCb dispatcherCb) {
        mUserAPI.logout(activity, dispatcherCb);
    }

    @Override
    public boolean switchAccount(Activity activity, IDispatcherCb dispatcherCb) {
        return mUserAPI.switchAccount(activity, dispatcherCb);
    }

    @Override
    public boolean isSupportSwitchAccount() {
        return mUserAPI.isSupportSwitchAccount();
    }

    /**
     * The result comes straight from the delegate. This class keeps no login state of its own, so
     * isLogined, getToken and getUid report whatever the delegate holds.
     */
    @Override
    public boolean onLoginRsp(String rsp) {
        return mUserAPI.onLoginRsp(rsp);
    }

    @Override
    public boolean isLogined() {
        return mUserAPI.isLogined();
    }

    @Override
    public String getToken() {
        return mUserAPI.getToken();
    }

    @Override
    public String getUid() {
        return mUserAPI.getUid();
    }

    @Override
    public DLUserInfo getUserInfo() {
        return mUserAPI.getUserInfo();
    }

    @Override
    public String getZeusUserId() {
        return mUserAPI.getZeusUserId();
    }

    @Override
    public int getUserAge() {
        return mUserAPI.getUserAge();
    }

    @Override
    public boolean hasCertified() {
        return mUserAPI.hasCertified();
    }

    @Override
    public void realName(Activity activity, IDispatcherCb idispatcherCb) {
        mUserAPI.realName(activity, idispatcherCb);
    }

    /**
     * Goes to the delegate's one-argument realName, not to the two-argument form with a null
     * callback.
     */
    @Override
    @Deprecated
    public void realName(Activity activity) {
        mUserAPI.realName(activity);
    }

    @Override
    public void getOAID(Activity activity, IDispatcherCb dispatcherCb) {
        mUserAPI.getOAID(activity, dispatcherCb);
    }

    @Override
    public void openMiniGame(IDispatcherCb idispatcherCb) {
        mUserAPI.openMiniGame(idispatcherCb);
    }

    @Override
    public void openMiniGame(Map<String, Object> paramsMap, IDispatcherCb dispatcherCb) {
        mUserAPI.openMiniGame(paramsMap, dispatcherCb);
    }

    @Override
    public void showRewordAd(IDispatcherCb idispatcherCb) {
        mUserAPI.showRewordAd(idispatcherCb);
    }

    @Override
    public void handleExtraEvent(Activity context, String event, String[] params) {
        mUserAPI.handleExtraEvent(context, event, params);
    }

    @Override
    public void openUserCenter(Activity activity, IDispatcherCb dispatcherCb) {
        mUserAPI.openUserCenter(activity, dispatcherCb);
    }

    @Override
    public void exit(Activity activity, IDispatcherCb dispatcherCb) {
        mUserAPI.exit(activity, dispatcherCb);
    }

    @Override
    public void uploadUserData(Activity context, JSONObject obj) {
        mUserAPI.uploadUserData(context, obj);
    }

    /**
     * The map is turned into a JSONObject here, so the delegate only ever receives the JSONObject
     * form; for example, a map holding roleId "7" arrives as the object {"roleId":"7"}.
     */
    @Override
    public void uploadUserData(Activity context, HashMap<String, Object> dataMap) {
        mUserAPI.uploadUserData(context, new JSONObject(dataMap));
    }

    @Override
    public JSONObject getCurRoleInfo() {
        return mUserAPI.getCurRoleInfo();
    }

    /**
     * Arguments pass through in the same order, and amount and count are not checked or converted
     * here.
     */
    @Override
    public void buy(Activity activity, String cpOrderID, String roleId, String serverId, String productId,
                    String productName, String productDesc, String extraInfo, String uid, String token,
                    int amount, int count, String currency, String payType, IDispatcherCb dispatcherCb) {
        mPayAPI.buy(activity, cpOrderID, roleId, serverId, productId, productName, productDesc, extraInfo, uid, token,
                amount, count, currency, payType, dispatcherCb);
    }

    /**
     * Same as the other buy, plus extra, which reaches the delegate just before the callback.
     */
    public void buy(Activity activity, String cpOrderID, String roleId, String serverId, String productId,
                    String productName, String productDesc, String extraInfo, String uid, String token,
                    int amount, int count, String currency, String payType, String extra, IDispatcherCb dispatcherCb) {
        mPayAPI.buy(activity, cpOrderID, roleId, serverId, productId, productName, productDesc, extraInfo, uid, token,
                amount, count, currency, payType, extra, dispatcherCb);
    }

    @Override
    public String getPayToken() {
        return mPayAPI.getPayToken();
    }

    /**
     * These identity values come from UnionSdkInfo, so they are null until UnionSdkInfo.initSdk
     * has run, and they are the same for every channel subclass.
     */
    @Override
    public String getGameId() {
        return UnionSdkInfo.getInstance().getGameId();
    }

    @Override
    public String getGameVersion() {
        return DeviceInfo.getInstance().getVersionName();
    }

    @Override
    public String getGameChannelId() {
        return UnionSdkInfo.getInstance().getGameChannelId();
    }

    @Override
    public String getGameName() {
        return DeviceInfo.getInstance().getAppName();
    }

    @Override
    public String getChannelID() {
        return UnionSdkInfo.getInstance().getChannelId();
    }

    /**
     * The varargs reach the delegate as one array, unchanged.
     */
    @Override
    public void onApplicationEvent(int eventID, Object... params) {
        mUserAPI.onApplicationEvent(eventID, params);
    }

    @Override
    public void onCreate(Activity activity) {
        mUserAPI.onCreate(activity);
    }

    @Override
    public void onStart(Activity activity) {
        mUserAPI.onStart(activity);
    }

    /**
     * Routes through the two-argument form with a null callback, so a subclass that overrides only
     * that form also handles this call.
     */
    @Override
    public void onResume(Activity activity) {
        onResume(activity, null);
    }

    @Override
    public void onResume(Activity activity, IDispatcherCb dispatcherCb) {
        mUserAPI.onResume(activity, dispatcherCb);
    }

    @Override
    public void onPause(Activity activity) {
        mUserAPI.onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        mUserAPI.onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        mUserAPI.onDestroy(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        mUserAPI.onRestart(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        mUserAPI.onNewIntent(activity, intent);
    }

    /**
     * Routes through the three-argument form with a null callback, for the same reason as
     * onResume.
     */
    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        onWindowFocusChanged(activity, hasFocus, null);
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus, IDispatcherCb dispatcherCb) {
        mUserAPI.onWindowFocusChanged(activity, hasFocus, dispatcherCb);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        mUserAPI.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        mUserAPI.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        mUserAPI.onConfigurationChanged(activity, newConfig);
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        mUserAPI.onSaveInstanceState(activity, outState);
    }
}
