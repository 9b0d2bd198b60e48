package com.evdelix.union.dl_base.interfaces;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;

import com.evdelix.union.dl_base.channelapi.bean.DLUserInfo;

import java.util.Map;

import org.json.JSONObject;

/**
 * Account side of a channel, inheriting every Activity lifecycle hook. Several methods here have
 * the same signatures as in IChannelPayAPI, which lets one class serve both.
 */
public interface IChannelUserAPI extends IChannelLifecycleApi {

    /**
     * 初始化参数
     *
     * @param activity     上下文
     * @param debug        是否启用debug: true:开启Log打印
     * @param dispatcherCb 调度回掉流程
     */
    void init(Activity activity, boolean debug, IDispatcherCb dispatcherCb);

    void initCfg();

    /**
     * 启动登录流程
     *
     * @param activity        上下文
     * @param idispatcherCb   登录状态通知流程
     * @param listener        用于CP切换账号和账号登出通知
     */
    void login(Activity activity, IDispatcherCb idispatcherCb, IAccountActionListener listener);

    int getUserAge();

    /**
     * Two overloads; the Map form passes parameters, and this one passes none.
     */
    void openMiniGame(IDispatcherCb idispatcherCb);

    void openMiniGame(Map<String, Object> paramsMap, IDispatcherCb dispatcherCb);

    /**
     * 启动实名认证
     *
     * @param activity        上下文
     * @param idispatcherCb   实名认证结果回调
     */
    void realName(Activity activity, IDispatcherCb idispatcherCb);

    /**
     * Older form with no way to report the outcome; the overload taking an IDispatcherCb receives
     * the real-name result.
     */
    @Deprecated
    void realName(Activity activity);

    /**
     * Result arrives through the callback, not as a return value.
     */
    void showRewordAd(IDispatcherCb idispatcherCb);

    /**
     * CP发起登出通知
     *
     * @param activity        上下文
     * @param dispatcherCb    调度回掉流程
     */
    void logout(Activity activity, IDispatcherCb dispatcherCb);

    boolean isLogined();

    void getOAID(Activity activity, IDispatcherCb dispatcherCb);

    String getToken();

    String getUid();

    DLUserInfo getUserInfo();

    String getZeusUserId();

    boolean hasCertified();

    void handleExtraEvent(Activity context, String event, String[] params);

    /**
     * 当CP应用退出（退出当前Activity）时调用
     *
     * @param activity        上下文
     * @param dispatcherCb    调度回掉流程
     */
    void exit(Activity activity, IDispatcherCb dispatcherCb);
    
    
    /**
     * 打开用户中心
     *
     * @param activity        上下文
     * @param dispatcherCb    调度回掉流程
     */
    void openUserCenter(Activity activity, IDispatcherCb dispatcherCb);
    
    
    /**
     * 切换账号
     *
     * @param activity        上下文
     * @param dispatcherCb    调度回掉流程
     */
    boolean switchAccount(Activity activity, IDispatcherCb dispatcherCb);
    
    /**
     * 是否支持切换账号
     *
     * @return
     */
    boolean isSupportSwitchAccount();
    
    /**
     * 上传用户角色数据
     * @param obj
     */
    void uploadUserData(Activity context, JSONObject obj);

    /**
     * 获取角色信息
     * @return
     */
    JSONObject getCurRoleInfo();

    /**
     * Same shape as DLUserInfo.loadFromRsp: a raw response string in and a success flag out.
     */
    boolean onLoginRsp(String rsp);

    /**
     * Mirrors the Activity permission result callback, with the Activity added as the first
     * argument.
     */
    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void onConfigurationChanged(Activity activity, Configuration newConfig);

    void onSaveInstanceState(Activity activity, Bundle outState);

    /***
     * 当前渠道需要处理的应用事件
     *
     * @param eventID 事件ID
     * @param params  参数
     */
    void onApplicationEvent(int eventID, Object... params);
}
