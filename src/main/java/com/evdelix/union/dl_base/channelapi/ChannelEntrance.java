/*
 * Adds an update step in front of channel startup and login. initChannel calls requestActive, runs
 * the update check, and starts toInit only from the check's callback. login shows the update
 * prompt before realLogin. Both callbacks ignore the object they receive. The update API is one
 * static instance shared by all entrances, and onDestroy releases it before the base class cleanup
 * runs.
 */
package com.evdelix.union.dl_base.channelapi;

import android.app.Activity;

import com.evdelix.CommonListener;
import com.evdelix.UpdateApi2;
import com.evdelix.interfaces.IUpdateApi;
import com.evdelix.union.dl_base.interfaces.IAccountActionListener;
import com.evdelix.union.dl_base.interfaces.IDispatcherCb;

public class ChannelEntrance extends BaseChannelEntrance {
    private static IUpdateApi updateApi = new UpdateApi2();

    @Override
    protected void initChannel(final Activity activity, final boolean isDebug, final IDispatcherCb cb) {
        requestActive();
        updateApi.checkUpdate(activity, new CommonListener() {
            @Override
            public void result(Object object) {
                toInit(activity, isDebug, cb);
            }
        });
    }


    // 先展示更新，再进行真正的登录
    @Override
    public void login(final Activity activity, final IDispatcherCb cb, final IAccountActionListener accountActionListener) {
        updateApi.showUpdate(activity, new CommonListener() {
            @Override
            public void result(Object object) {
                realLogin(activity, cb, accountActionListener);
            }
        });
    }

    @Override
    public void onDestroy(Activity activity) {
        updateApi.onDestroy(activity);
        super.onDestroy(activity);
    }
}
