package com.evdelix.union.dl_base.interfaces;

import android.app.Activity;

import java.util.HashMap;

/**
 * Combines the account API with payment and game or channel identity getters. The HashMap form of
 * uploadUserData overloads the JSONObject form inherited from IChannelUserAPI, so implementers
 * must provide both.
 */
public interface IChannelAPI extends IChannelUserAPI {
    
    /**
     * 购买道具操作
     *
     * @param activity        上下文
     * @param cpOrderID       CP订单号
     * @param roleId          角色ID
     * @param serverId        游戏服ID
     * @param productId       商品ID
     * @param productName     物品名称
     * @param productDesc     物品描述
     * @param extraInfo       附加字段
     * @param uid
     * @param token
     * @param amount          需要支付的金额
     * @param count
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
     * 上传用户数据
     * @param context
     * @param dataMap
     */
    void uploadUserData(Activity context, HashMap<String, Object> dataMap);

    /***
     * 获取当前支付对应方token
     */
    String getPayToken();

    /**
     * 获取游戏id
     * @return
     */
    String getGameId();


    /**
     * 获取版本号
     * @return
     */
    String getGameVersion();

    /**
     * 获取游戏渠道号
     * @return
     */
    String getGameChannelId();

    /**
     * 获取游戏名
     * @return
     */
    String getGameName();
    /**
     * 获取渠道号
     * @return
     */
    String getChannelID();

    /**
     * Overloads the lifecycle onResume that takes an IDispatcherCb; an implementation must handle
     * both forms.
     */
    void onResume(Activity activity);

    /**
     * Same pattern as onResume: this form has no callback, while the inherited one takes an
     * IDispatcherCb.
     */
    void onWindowFocusChanged(Activity activity, boolean hasFocus);

}
