/*
 * Base for the union layer's entry point: it loads one channel implementation by reflection and
 * forwards each account, payment, info and lifecycle call to it unchanged. loadChannelImp must
 * succeed before any other method, since every delegate dereferences mChannelAPI. init runs
 * through initChannel and toInit, and login through realLogin, so subclasses can step in at those
 * hooks. initChannel also fires the activation report before the channel's own init.
 */
package com.evdelix.union.dl_base.channelapi;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.evdelix.net_retry.EvdelixRetryManager;
import com.evdelix.union.dl_base.interfaces.IAccountActionListener;
import com.evdelix.union.dl_base.interfaces.IDispatcherCb;
import com.evdelix.union.dl_common.AgentSdkConstants;
import com.evdelix.union.dl_common.common.RequestManager;
import com.evdelix.union.dl_common.common.UnionUrl;
import com.evdelix.union.dl_common.network.interfaces.HttpCallback;
import com.evdelix.union.dl_common.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 联运层入口的基础实现：加载渠道实现(ChannelAPI)并把每个调用交给它
 */
public abstract class BaseChannelEntrance {

    /**
     * Null until loadChannelImp succeeds; that is the only place it is set here.
     */
    protected ChannelAPI mChannelAPI;

    /**
     * 通过反射调用 INSTANTIALIZER_CLASS_PATH 指定类的静态 instantialize() 创建渠道实现
     */
    public void loadChannelImp() {
        try {
            Class<?> clazz = Class.forName(AgentSdkConstants.INSTANTIALIZER_CLASS_PATH);
            // instantialize is static, hence invoke(null); its return value must be a ChannelAPI.
            mChannelAPI = (ChannelAPI) clazz.getMethod("instantialize").invoke(null);
            LogUtil.d("loadChannelImp: " + mChannelAPI.getClass().getName());
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("loadChannelImp error: " + e);
        }
    }

    /**
     * Public entry; the work lives in initChannel so subclasses can replace it.
     */
    public void init(Activity activity, boolean isDebug, IDispatcherCb cb) {
        initChannel(activity, isDebug, cb);
    }

    protected void initChannel(Activity activity, boolean isDebug, IDispatcherCb cb) {
        // The activation report is sent without waiting for its answer, so channel init never
        // depends on it.
        requestActive();
        toInit(activity, isDebug, cb);
    }

    /**
     * 激活上报
     */
    protected void requestActive() {
        Map<String, Object> map = new HashMap<>();
        // Sent with an empty parameter map; both outcomes are only logged.
        RequestManager.request(UnionUrl.ACTIVE_URL, map, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                LogUtil.d("requestActive onSuccess: " + jsonObject);
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtil.d("requestActive onFail: " + code + ", " + msg);
            }
        });
    }

    /**
     * 初始化渠道所需的模块（失败上报的重试队列），再初始化渠道
     */
    protected void toInit(Activity activity, boolean isDebug, IDispatcherCb cb) {
        // The retry manager gets the application context, so it does not hold on to the activity.
        EvdelixRetryManager.getInstance().init(activity.getApplicationContext());
        mChannelAPI.init(activity, isDebug, cb);
    }

    /**
     * Public entry; realLogin is the hook subclasses override.
     */
    public void login(Activity activity, IDispatcherCb cb, IAccountActionListener accountActionListener) {
        realLogin(activity, cb, accountActionListener);
    }

    protected void realLogin(Activity activity, IDispatcherCb cb, IAccountActionListener accountActionListener) {
        mChannelAPI.login(activity, cb, accountActionListener);
    }

    public void logout(Activity activity, IDispatcherCb cb) {
        mChannelAPI.logout(activity, cb);
    }

    public boolean switchAccount(Activity activity, IDispatcherCb cb) {
        return mChannelAPI.switchAccount(activity, cb);
    }

    public boolean isSupportSwitchAccount() {
        return mChannelAPI.isSupportSwitchAccount();
    }

    /**
     * Passes the page's login response text to the channel; the boolean is the channel's own
     * verdict.
     */
    public boolean onLoginRsp(String rsp) {
        return mChannelAPI.onLoginRsp(rsp);
    }

    public String getUid() {
        return mChannelAPI.getUid();
    }

    public boolean isLogined() {
        return mChannelAPI.isLogined();
    }

    public String getToken() {
        return mChannelAPI.getToken();
    }

    public String getPayToken() {
        return mChannelAPI.getPayToken();
    }

    public void buy(Activity activity, String orderId, String roleId, String roleName, String roleLevel,
                    String serverId, String serverName, String productName, String productId, String payInfo,
                    int productCount, int realPayMoney, String notifyUrl, String clientExtraData,
                    String extra_data, IDispatcherCb cb) {
        // All order fields go to the channel as given; nothing is checked or changed here.
        mChannelAPI.buy(activity, orderId, roleId, roleName, roleLevel, serverId, serverName, productName, productId,
                payInfo, productCount, realPayMoney, notifyUrl, clientExtraData, extra_data, cb);
    }

    public void exit(Activity activity, IDispatcherCb cb) {
        mChannelAPI.exit(activity, cb);
    }

    public void realName(Activity activity) {
        mChannelAPI.realName(activity);
    }

    public void realName(Activity activity, IDispatcherCb cb) {
        mChannelAPI.realName(activity, cb);
    }

    public boolean hasCertified() {
        return mChannelAPI.hasCertified();
    }

    public int getUserAge() {
        return mChannelAPI.getUserAge();
    }

    /**
     * The OAID comes back through the callback, not as a return value.
     */
    public void getOAID(Activity activity, IDispatcherCb cb) {
        mChannelAPI.getOAID(activity, cb);
    }

    public void openMiniGame(IDispatcherCb cb) {
        mChannelAPI.openMiniGame(cb);
    }

    /**
     * Variant that passes game parameters through to the channel.
     */
    public void openMiniGame(Map<String, Object> gameParams, IDispatcherCb cb) {
        mChannelAPI.openMiniGame(gameParams, cb);
    }

    public void handleExtraEvent(Activity activity, String action, String[] strings) {
        mChannelAPI.handleExtraEvent(activity, action, strings);
    }

    public void showRewordAd(IDispatcherCb cb) {
        mChannelAPI.showRewordAd(cb);
    }

    public void uploadUserData(Activity activity, HashMap<String, Object> data) {
        mChannelAPI.uploadUserData(activity, data);
    }

    public String getChannelID() {
        return mChannelAPI.getChannelID();
    }

    public String getGameChannelId() {
        return mChannelAPI.getGameChannelId();
    }

    public String getGameId() {
        return mChannelAPI.getGameId();
    }

    public String getGameName() {
        return mChannelAPI.getGameName();
    }

    public String getGameVersion() {
        return mChannelAPI.getGameVersion();
    }

    public void onApplicationEvent(int eventId, Object... args) {
        // The only delegate here that logs, recording the event id before forwarding.
        LogUtil.d("onApplicationEvent " + eventId);
        mChannelAPI.onApplicationEvent(eventId, args);
    }

    /**
     * Lifecycle and system callbacks from here on go straight to the channel; the host activity
     * must call each from its matching Activity method.
     */
    public void onCreate(Activity activity) {
        mChannelAPI.onCreate(activity);
    }

    public void onStart(Activity activity) {
        mChannelAPI.onStart(activity);
    }

    public void onResume(Activity activity) {
        mChannelAPI.onResume(activity);
    }

    public void onPause(Activity activity) {
        mChannelAPI.onPause(activity);
    }

    public void onStop(Activity activity) {
        mChannelAPI.onStop(activity);
    }

    public void onRestart(Activity activity) {
        mChannelAPI.onRestart(activity);
    }

    public void onDestroy(Activity activity) {
        mChannelAPI.onDestroy(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        mChannelAPI.onNewIntent(activity, intent);
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus, IDispatcherCb cb) {
        // Unlike the Activity method, this one carries a callback for the channel's answer.
        mChannelAPI.onWindowFocusChanged(activity, hasFocus, cb);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        mChannelAPI.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        mChannelAPI.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {
        mChannelAPI.onSaveInstanceState(activity, outState);
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        mChannelAPI.onConfigurationChanged(activity, newConfig);
    }
}
