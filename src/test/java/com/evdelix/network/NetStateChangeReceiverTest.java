/*
 * Checks that NetStateChangeReceiver subclasses hear network type changes through the connectivity
 * broadcast. connect() sets Robolectric's active network, sends CONNECTIVITY_ACTION and runs the
 * main looper, so registered receivers handle it before the assertions. A receiver reports a type
 * only when it differs from the one last seen, and hears nothing after unRegister.
 */
package com.evdelix.network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetStateChangeReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void connect(int type) {
        // A negative type means no active network at all.
        NetworkInfo info = type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED);
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(info);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Broadcast receivers run on the main looper, so it is idled here.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void subclassHearsEachChangeOfTypeOnce() {
        final List<NetworkType> heard = new ArrayList<>();
        NetStateChangeReceiver receiver = new NetStateChangeReceiver() {
            @Override
            public void networkChanged(NetworkType networkType) {
                heard.add(networkType);
            }
        };
        // Wi-Fi is current before registering, so the Wi-Fi broadcast that follows registration is
        // not a change.
        connect(ConnectivityManager.TYPE_WIFI);
        NetStateChangeReceiver.register(app, receiver);

        connect(ConnectivityManager.TYPE_WIFI);
        connect(ConnectivityManager.TYPE_MOBILE);
        // A second mobile broadcast repeats the type and is not reported.
        connect(ConnectivityManager.TYPE_MOBILE);
        // Having no network is reported as NETWORK_NO.
        connect(-1);
        NetStateChangeReceiver.unRegister(app, receiver);
        // After unRegister the switch back to Wi-Fi is not heard.
        connect(ConnectivityManager.TYPE_WIFI);

        List<NetworkType> expected = new ArrayList<>();
        expected.add(NetworkType.NETWORK_MOBILE);
        expected.add(NetworkType.NETWORK_NO);
        assertEquals(expected, heard);
    }

    @Test
    public void everyRegisteredReceiverHearsTheSwitch() {
        final List<NetworkType> heard = new ArrayList<>();
        connect(ConnectivityManager.TYPE_WIFI);
        for (int i = 0; i < 2; i++) {
            NetStateChangeReceiver.register(app, new NetStateChangeReceiver() {
                @Override
                public void networkChanged(NetworkType networkType) {
                    heard.add(networkType);
                }
            });
        }
        connect(ConnectivityManager.TYPE_MOBILE);
        // Each of the two receivers hears the Wi-Fi-to-mobile switch once.
        assertEquals(2, heard.size());
    }
}
