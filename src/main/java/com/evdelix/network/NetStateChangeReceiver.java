/*
 * Listens for connectivity broadcasts and calls the subclass's networkChanged only when the
 * network type differs from the last one seen. Receivers should be attached through register
 * rather than directly, since register sets the baseline that onReceive compares against.
 */
package com.evdelix.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.util.Log;

/**
 * description:监听网络变化
 */
public abstract class NetStateChangeReceiver extends BroadcastReceiver {
    /**
     * Each receiver keeps its own baseline.
     */
    private NetworkType currentNetwork;

    public static void register(Context context, NetStateChangeReceiver netStateChangeReceiver) {
        // The baseline is read before registering, so the first broadcast is compared with the
        // type at registration time.
        netStateChangeReceiver.currentNetwork = NetworkUtil.getNetworkType(context);
        context.registerReceiver(netStateChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            NetworkType networkType = NetworkUtil.getNetworkType(context);
            // A broadcast reporting the same type as the baseline is dropped, so duplicate
            // broadcasts never reach networkChanged.
            if (!currentNetwork.equals(networkType)) {
                Log.e("TAG", "当前网络切换为：" + networkType);
                networkChanged(networkType);
                // The baseline moves only after the callback returns, so the old type is still
                // stored while networkChanged runs.
                currentNetwork = networkType;
            }
        }
    }

    public static void unRegister(Context context, NetStateChangeReceiver netStateChangeReceiver) {
        context.unregisterReceiver(netStateChangeReceiver);
    }
    public abstract void networkChanged(NetworkType networkType);

}
