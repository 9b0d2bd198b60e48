/*
 * Empty implementations of the account-action callbacks, so a subclass overrides only the events
 * it needs.
 */
package com.evdelix.union.dl_base.adapter;

import com.evdelix.union.dl_base.interfaces.IAccountActionListener;

import org.json.JSONObject;

/**
 * 账号操作回调的空实现
 */
public class ActionListenerAdapter implements IAccountActionListener {

    /**
     * 在账号切换前调用
     */
    @Override
    public void preAccountSwitch() {

    }

    /**
     * 账号切换后调用
     * @param extraData : 返回数据
     */
    @Override
    public void afterAccountSwitch(int code,JSONObject extraData) {

    }

    /**
     * 游客绑定后回调
     * @param userInfo  账号信息
     */
    @Override
    public void onGuestBind(JSONObject userInfo) {

    }


    /**
     * Does nothing by default, like the other callbacks; override it to react to logout.
     */
    @Override
    public void onAccountLogout() {

    }

}
