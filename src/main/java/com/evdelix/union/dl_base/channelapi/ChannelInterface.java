/*
 * Static front door of the channel layer. Every public method ends in a call on one
 * ChannelEntrance created when the class loads, and most log their own name first. init must run
 * before anything that needs a context, because it stores the activity in sActivity, which
 * CacheManager reads and which stays null until then. Lifecycle callbacks, login, payment,
 * real-name checks and the game and channel ids pass through unchanged. The exceptions are
 * onWindowFocusChanged, which adds a null third argument, and the older buy overload, which fills
 * in an empty client extra data string.
 */
package com.evdelix.union.dl_base.channelapi;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.evdelix.union.dl_base.interfaces.IAccountActionListener;
import com.evdelix.union.dl_base.interfaces.IDispatcherCb;
import com.evdelix.union.dl_common.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 联运层入口
 **/
public class ChannelInterface {
    /**
     * Set only by init and read by CacheManager. It keeps the last activity passed to init, and
     * nothing in this class clears it.
     */
    public static Activity sActivity;
    /**
     * No other line in this class reassigns the delegate, so every call reaches this
     * ChannelEntrance and, through it, its base class.
     */
    private static BaseChannelEntrance mBaseChannelEntrance=new ChannelEntrance();

    /**
     * 初始化
     *
     * @param activity
     * @param isDebug        是否调试模式
     * @param cb           dispatcher cb
     */
    public static void init(final Activity activity, boolean isDebug, IDispatcherCb cb) {
        LogUtil.d("init");
        // Stored before delegating, so any CacheManager call made while the entrance initialises
        // already has a context.
        sActivity = activity;
        mBaseChannelEntrance.init(activity, isDebug, cb);
    }

    public static String getUid() {
        LogUtil.d("getUid");
        return mBaseChannelEntrance.getUid();
    }

    public static boolean isLogined() {
        LogUtil.d("isLogined");
        return mBaseChannelEntrance.isLogined();
    }

    public static String getToken() {
        LogUtil.d("  getToken");
        return mBaseChannelEntrance.getToken();
    }

    public static String getPayToken() {
        LogUtil.d("getPayToken");
        return mBaseChannelEntrance.getPayToken();
    }

    public static boolean onLoginRsp(String rsp) {
        LogUtil.d("onLoginRsp, rsp=" + rsp);
        return mBaseChannelEntrance.onLoginRsp(rsp);
    }

    public static void buy(final Activity activity, String orderId, String roleId, String roleName, String roleLevel,
                           String serverId, String serverName, String productName, String productId, String payInfo,
                           int productCount, int realPayMoney, String notifyUrl, String clientExtraData,
                           String extra_data, IDispatcherCb cb) {
        LogUtil.d("buy begin");
        // The log covers every argument except roleLevel and serverName.
        LogUtil.d("orderId=" + orderId + "\nroleId=" + roleId+ "\nroleName="
                + roleName + "\nserverId=" + serverId + "\nproductName=" + productName + "\nproductId=" + productId +
				"\npayInfo=" + payInfo + "\nproductCount=" + productCount + "\nrealPayMoney=" + realPayMoney + "\nnotifyUrl=" + notifyUrl +
				"\nclientExtraData=" + clientExtraData + "\nextra_data=" + extra_data);

        // Arguments reach the entrance in the same order they arrive. The callback is passed on as
        // is, so the result reaches the caller directly from the entrance.
        mBaseChannelEntrance.buy(activity, orderId, roleId,
                roleName, roleLevel, serverId, serverName, productName, productId, payInfo, productCount, realPayMoney, notifyUrl, clientExtraData, extra_data, cb);
    }

    public static void logout(Activity activity, IDispatcherCb cb) {
        LogUtil.d("logout");
        mBaseChannelEntrance.logout(activity, cb);
    }

    public static boolean isSupportSwitchAccount() {
        LogUtil.d("isSupportSwitchAccount");
        return mBaseChannelEntrance.isSupportSwitchAccount();
    }

    public static  void onResume(Activity activity) {
        LogUtil.d("onResume");
        mBaseChannelEntrance.onResume(activity);
    }

    public static void onCreate(Activity activity) {
        LogUtil.d("onCreate");
        mBaseChannelEntrance.onCreate(activity);
    }

    public static void onPause(Activity activity) {
        LogUtil.d("onPause");
        mBaseChannelEntrance.onPause(activity);
    }


    public static void onStop(Activity activity) {
        LogUtil.d("onStop");
        mBaseChannelEntrance.onStop(activity);
    }

    public static void onRestart(Activity activity) {
        LogUtil.d("onRestart");
        mBaseChannelEntrance.onRestart(activity);
    }

    public static void onDestroy(Activity activity) {
        LogUtil.d("onDestroy");
        // With ChannelEntrance as the delegate, this also releases the shared update API before
        // the base cleanup runs.
        mBaseChannelEntrance.onDestroy(activity);
    }

    public static void exit(Activity activity, IDispatcherCb cb) {
        LogUtil.d("exit");
        mBaseChannelEntrance.exit(activity, cb);
    }

    /**
     * args arrives as an Object array and is handed on as that same array.
     */
    public static void onApplicationEvent(int eventId, Object... args) {
        LogUtil.d("onApplicationEvent");
        mBaseChannelEntrance.onApplicationEvent(eventId, args);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LogUtil.d("onActivityResult");
        mBaseChannelEntrance.onActivityResult(activity, requestCode, resultCode, data);
    }

    public static void loadChannelImp() {
        LogUtil.d("load channel implement");
        mBaseChannelEntrance.loadChannelImp();
    }


    public static void uploadUserData(Activity activity, HashMap<String, Object> data) {
        LogUtil.i("uploadUserData HashMap: " + data);
        mBaseChannelEntrance.uploadUserData(activity, data);
    }

    public static void onStart(Activity activity) {
        LogUtil.d("onStart");
        mBaseChannelEntrance.onStart(activity);
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        LogUtil.d("onNewIntent");
        mBaseChannelEntrance.onNewIntent(activity, intent);
    }

    public static void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        LogUtil.d("onWindowFocusChanged");
        // Calls arriving through this method always give the entrance null as its third argument.
        mBaseChannelEntrance.onWindowFocusChanged(activity, hasFocus, null);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        LogUtil.d("onRequestPermissionsResult");
        mBaseChannelEntrance.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * @deprecated {@linkplain #openMiniGame(Map, IDispatcherCb)}
     */
    @Deprecated
    public static void openMiniGame(IDispatcherCb cb) {
        // The old form reaches a separate entrance method that takes only the callback; it does
        // not pass an empty map to the newer overload.
        LogUtil.d("openMiniGame");
        mBaseChannelEntrance.openMiniGame(cb);
    }

    public static void openMiniGame(Map<String, Object> gameParams, IDispatcherCb cb) {
        LogUtil.d("openMiniGame");
        mBaseChannelEntrance.openMiniGame(gameParams, cb);
    }

    public static void handleExtraEvent(Activity activity, String action, String[] strings) {
        LogUtil.d("handleExtraEvent");
        mBaseChannelEntrance.handleExtraEvent(activity, action, strings);
    }

    public static void onSaveInstanceState(Activity activity, Bundle outState) {
        LogUtil.d("onSaveInstanceState");
        mBaseChannelEntrance.onSaveInstanceState(activity, outState);
    }

        public static void onConfigurationChanged(Activity activity, Configuration newConfig) {
        LogUtil.d("onConfigurationChanged");
        mBaseChannelEntrance.onConfigurationChanged(activity, newConfig);
    }


    /**
     * @deprecated
     */
    @Deprecated
    public static void realName(Activity activity) {
        // The old form takes no callback, so the caller gets no result from this path. The
        // two-argument version below reports through its callback.
        LogUtil.i("realName");
        mBaseChannelEntrance.realName(activity);
    }

    /**
     * 实名认证
     *
     * @param activity activity
     * @param callback 实名认证回调
     */
    public static void realName(Activity activity, IDispatcherCb callback) {
        LogUtil.i("realName");
        mBaseChannelEntrance.realName(activity, callback);
    }

    /**
     * 判断实名认证状态
     *
     * @return 是否认证
     */
    public static boolean hasCertified() {
        LogUtil.i("hasCertified");
        return mBaseChannelEntrance.hasCertified();
    }

    /**
     * 获取实名认证年龄
     *
     * @return 返回实名认证结果
     */
    public static int getUserAge() {
        LogUtil.i("getUserAge");
        return mBaseChannelEntrance.getUserAge();
    }

    /**
     * 获取OAID
     *
     * @param activity activity
     * @param cb       回调
     */
    public static void getOAID(Activity activity, IDispatcherCb cb) {
        LogUtil.i("getOAID");
        mBaseChannelEntrance.getOAID(activity, cb);
    }

    /**
     * @deprecated 此方法不推荐使用
     */
    @Deprecated
    public static void buy(final Activity activity, String orderId, String roleId, String roleName, String roleLevel,
                           String serverId, String serverName, String productName, String productId, String payInfo,
                           int productCount, int realPayMoney, String notifyUrl, String extra_data, IDispatcherCb cb) {
        // Forwards to the full overload with an empty clientExtraData, so old callers get the same
        // logging and delegation.
        buy(activity, orderId, roleId, roleName, roleLevel, serverId, serverName, productName, productId, payInfo, productCount,
                realPayMoney, notifyUrl, "", extra_data, cb);
    }


    /**
     * 获取渠道标识ID
     *
     * @return 渠道ID
     */
    public static String getChannelID(){
        // The id and name getters from here down return whatever the entrance reports and do not
        // log.
        return mBaseChannelEntrance.getChannelID();
    }

    /**
     * 获取渠道子包ID
     *
     * @return 游戏子包ID
     */
    public static String getGameChannelId(){
        return mBaseChannelEntrance.getGameChannelId();
    }

    /**
     * 获取后台游戏ID
     *
     * @return 后台游戏ID
     */
    public static String getGameId(){
        return mBaseChannelEntrance.getGameId();
    }

    /**
     * 获取后台配置的游戏名称
     *
     * @return 游戏名称
     */
    public static String getGameName(){
        return mBaseChannelEntrance.getGameName();
    }

    /**
     * 获取后台配置的游戏版本
     *
     * @return 游戏版本
     */
    public static String getGameVersion(){
        return mBaseChannelEntrance.getGameVersion();
    }

    public static void login(final Activity activity, final IDispatcherCb cb,final IAccountActionListener accountActionListener) {
        // Unlike most methods here, login, showRewordAd and switchAccount forward without logging.
        // With ChannelEntrance as the delegate, login first shows the update prompt and runs the
        // real login only from its callback.
        mBaseChannelEntrance.login(activity, cb, accountActionListener);
    }
    public static void showRewordAd(IDispatcherCb cb) {
        mBaseChannelEntrance.showRewordAd(cb);
    }

    @Deprecated
    public static boolean switchAccount(Activity activity, IDispatcherCb cb) {
        return mBaseChannelEntrance.switchAccount(activity, cb);
    }

}
