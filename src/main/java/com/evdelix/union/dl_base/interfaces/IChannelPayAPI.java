package com.evdelix.union.dl_base.interfaces;

import android.app.Activity;
import android.content.Intent;

/**
 * Payment side of a channel; it does not extend the user or lifecycle interfaces. init, initCfg,
 * exit, getPayToken, onActivityResult and onApplicationEvent share their signatures with
 * IChannelUserAPI and IChannelLifecycleApi. A class implementing both therefore meets each
 * requirement with a single method. The first buy also matches IChannelAPI.buy exactly.
 */
public interface IChannelPayAPI {
    
    /**
     * 渠道SDK的初始化
     *
     * @param activity        上下文
     * @param debug           是否启用debug:开启Log打印
     * @param dispatcherCb    调度回掉流程
     */
    void init(Activity activity, boolean debug, IDispatcherCb dispatcherCb);

    /**
     * Takes no arguments and returns nothing, so any configuration must come from state the
     * implementation already holds.
     */
    void initCfg();

    /**
     * 购买道具
     *
     * @param activity        上下文
     * @param cpOrderID       CP订单号
     * @param roleId          角色ID
     * @param serverId        游戏服ID
     * @param productId       商品ID
     * @param productName     物品名称
     * @param productDesc     物品描述
     * @param extraInfo       附加字段
     * @param amount          需要支付的金额
     * @param uid
     * @param token
     * @param currency
     * @param payType
     * @param dispatcherCb    调度回掉流程
     */
    void buy(Activity activity,
             String cpOrderID,
             String roleId,
             String serverId,
             String productId,
             String productName,
             String productDesc,
             String extraInfo,
             String uid,
             String token,
             int amount,
             int count,
             String currency,
             String payType,
             IDispatcherCb dispatcherCb);


    /**
     * Identical to the buy above except for an extra string just before the callback. Since most
     * parameters are adjacent strings, argument order must match exactly; swapping two compiles
     * without error.
     */
    void buy(Activity activity,
             String cpOrderID,
             String roleId,
             String serverId,
             String productId,
             String productName,
             String productDesc,
             String extraInfo,
             String uid,
             String token,
             int amount,
             int count,
             String currency,
             String payType,
             String extra,
             IDispatcherCb dispatcherCb);

    /**
     * 渠道支付
     *
     * @param cpOrderID    CP订单号
     * @param serverId     游戏服ID
     * @param productId    商品ID
     * @param productName  物品名称
     * @param productDesc  物品描述
     * @param callbackInfo 回调扩展字段
     * @param amount       需要支付的金额
     * @param isSandbox    是否使用沙盒：trues为沙盒 false非沙盒
     * @param dispatcherCb 调度回掉流程
     */
    void charge(final Activity activity,
                final String cpOrderID,
                final String serverId,
                final String productId,
                final String productName,
                final String productDesc,
                final String callbackInfo,
                final int amount,
                final int ext,
                final boolean isSandbox,
                final String tsCode,
                final IDispatcherCb dispatcherCb);
    
    /**
     * 当CP应用退出（退出当前Activity）时调用
     *
     * @param activity        上下文
     * @param dispatcherCb    调度回掉流程
     */
    void exit(Activity activity, IDispatcherCb dispatcherCb);

    /**
     * 返回当前支付对应方token信息
     * @return token
     */
    String getPayToken();
    /***
     * Activity onActivityResult 通知, void onActivityResult()
     *
     * @param activity        上下文
     * @param requestCode     RequestCode
     * @param resultCode      ResultCode
     * @param data            Data
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
    
    /***
     * 当前渠道需要处理的应用事件
     *
     * @param eventID 事件ID
     * @param params  参数
     */
    void onApplicationEvent(int eventID, Object... params);
}
