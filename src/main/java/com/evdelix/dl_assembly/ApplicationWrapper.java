/*
 * Runs the union SDK's application-level start-up for an Application that forwards its lifecycle
 * calls here. attachBaseContext sets logging from the debug flag, initialises the SDK manager and
 * SDK info, loads the channel implementation and sends the bind-context event. onCreateBefore and
 * onCreate send the before-create and after-create events. BaseUnionApplication calls
 * attachBaseContext, then onCreateBefore, its own super.onCreate, and then onCreate, in that
 * order.
 */
package com.evdelix.dl_assembly;

import android.app.Application;
import android.content.Context;

import com.evdelix.union.dl_base.channelapi.ChannelInterface;
import com.evdelix.union.dl_common.common.UnionSDKManager;
import com.evdelix.union.dl_common.common.UnionSdkInfo;
import com.evdelix.union.dl_common.utils.DlUnionConstants;
import com.evdelix.union.dl_common.utils.LogUtil;

/**
 * 调用sdk Application相关初始化的工具类
 *
 */
public class ApplicationWrapper {

    private Application mApp;

    public ApplicationWrapper(Application application) {
        mApp = application;
    }

    public void attachBaseContext(Context base) {
        // 用来标识Application初始化的场景，方便日志中查看定位问题
        LogUtil.d("Application init, attachBaseContext");

        // Logging is switched on or off before the SDK init calls below, so their logs follow the
        // debug flag.
        if (UnionSdkInfo.isDebugEnable(mApp)) {
            LogUtil.enableLog();
        } else {
            LogUtil.disableLog();
        }
        UnionSDKManager.init(mApp);
        UnionSdkInfo.getInstance().initSdk(mApp);
        // The channel implementation is loaded before the first application event is sent through
        // ChannelInterface.
        ChannelInterface.loadChannelImp();
        // 3: attachBaseContext
        ChannelInterface.onApplicationEvent(DlUnionConstants.ApplicationEvent.ON_BIND_CONTEXT, mApp, base);
    }

    public void onCreate() {
        // 2: onCreate
        ChannelInterface.onApplicationEvent(DlUnionConstants.ApplicationEvent.AFTER_ON_CREATE, mApp);
    }

    public void onCreateBefore(){
        // 1: onCreate之前
        ChannelInterface.onApplicationEvent(DlUnionConstants.ApplicationEvent.BEFORE_ON_CREATE, mApp);
    }
}
