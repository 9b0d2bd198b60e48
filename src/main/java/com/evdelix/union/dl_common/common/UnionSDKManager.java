/*
 * Implements ISDKInterface through one eagerly created instance and runs SDK startup in init. init
 * sets up the domain config, stores the context, then initializes SDK info and device info. The
 * context lives in a static field, so getCommonContext returns null until init has run.
 */
package com.evdelix.union.dl_common.common;

import android.app.Activity;
import android.content.Context;

import com.evdelix.union.dl_common.domain_config.DomainConfigUtil;
import com.evdelix.union.dl_common.utils.LogUtil;

/**
 * 内外部sdk对接的api，实现ISDKInterface接口；
 * 一些参数上下文在这里做缓存
 */
public class UnionSDKManager implements ISDKInterface {

    public UnionSDKManager() {
    }

    private static UnionSDKManager instance = new UnionSDKManager();

    public static UnionSDKManager getInstance() {
        return instance;
    }

    /**
     * Static, so it is set by init and shared by every instance, since the constructor is public.
     */
    private static Context context;


    //初始化SDK
    public static void init(Context ctx) {
        LogUtil.d("SDKManager init");
        //初始化域名配置
        DomainConfigUtil.getInstance().init(ctx);
        // Stored before UnionSdkInfo and DeviceInfo start, so getCommonContext already returns it
        // while they initialize.
        UnionSDKManager.context = ctx;
        //初始化SDK基础信息
        UnionSdkInfo.getInstance().initSdk(ctx);
        DeviceInfo.getInstance().onApplicationContext(ctx);
        DeviceInfo.getInstance().init(ctx);
    }

    @Override
    public Context getCommonContext() {
        return context;
    }

    @Override
    public void enableStatistics() {

    }

    @Override
    public void disableStatistics() {
    }


    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

}
