/*
 * Performs the same SDK start-up as ApplicationWrapper, but inline in an Application subclass.
 * attachBaseContext calls super first and then runs the SDK steps. onCreate places super.onCreate
 * between the before-create and after-create channel events.
 */
package com.evdelix.dl_assembly;

import android.app.Application;
import android.content.Context;

import com.evdelix.union.dl_base.channelapi.ChannelInterface;
import com.evdelix.union.dl_common.common.UnionSDKManager;
import com.evdelix.union.dl_common.common.UnionSdkInfo;
import com.evdelix.union.dl_common.utils.DlUnionConstants;
import com.evdelix.union.dl_common.utils.LogUtil;

public class EvdelixUnionApplication extends Application{
    @Override
    protected void attachBaseContext(Context base) {
        // super runs first, so the base context is attached before the SDK reads settings from
        // this application.
        super.attachBaseContext(base);

        // 用来标识Application初始化的场景，方便日志中查看定位问题
        LogUtil.d("Application init, attachBaseContext");

        if (UnionSdkInfo.isDebugEnable(this)) {
            LogUtil.enableLog();
        } else {
            LogUtil.disableLog();
        }
        UnionSDKManager.init(this);
        UnionSdkInfo.getInstance().initSdk(this);
        ChannelInterface.loadChannelImp();
        // 3: attachBaseContext
        ChannelInterface.onApplicationEvent(DlUnionConstants.ApplicationEvent.ON_BIND_CONTEXT, this, base);

    }

    @Override
    public void onCreate() {
        // 1: onCreate之前, 2: onCreate
        ChannelInterface.onApplicationEvent(DlUnionConstants.ApplicationEvent.BEFORE_ON_CREATE, this);
        // The two events surround the platform's own creation step, so channel handlers run both
        // before and after it.
        super.onCreate();
        ChannelInterface.onApplicationEvent(DlUnionConstants.ApplicationEvent.AFTER_ON_CREATE, this);
    }

}
