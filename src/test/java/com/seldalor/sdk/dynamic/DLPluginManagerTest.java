/*
 * Loads the plug-in package in loadPlugin, then starts a plug-in activity and a plug-in service
 * through DLPluginManager and runs the proxy component that Robolectric was asked to start.
 * PluginActivity and PluginService only record their lifecycle calls in the shared calls list, so
 * each test compares that list with the expected order. Both tests also check that a class name
 * not found in the package gives START_RESULT_NO_CLASS.
 */
package com.seldalor.sdk.dynamic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.seldalor.sdk.callback.UnionCallback;
import com.seldalor.sdk.dynamic.internal.DLIntent;
import com.seldalor.sdk.dynamic.internal.DLPluginManager;
import com.seldalor.sdk.dynamic.service.DLBaseExtendPluginService01;
import com.seldalor.sdk.dynamic.service.DLExtendProxyService01;
import com.seldalor.sdk.utils.PluginManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Plug-in activities and services started through DLPluginManager run in their proxies. */
@RunWith(RobolectricTestRunner.class)
public class DLPluginManagerTest {
    /**
     * Package name under which the plug-in is loaded and addressed through DLIntent.
     */
    private static final String PKG = "com.seldalor.launch";
    /**
     * Static so that instances created by the proxies can write to it. loadPlugin clears it before
     * each test.
     */
    static final List<String> calls = new ArrayList<>();

    /**
     * Extends DLBasePluginActivity, so the proxy forwards its lifecycle calls. The recorded text
     * shows that "that" is the proxy activity and mPluginPackage is the loaded package.
     */
    public static class PluginActivity extends DLBasePluginActivity {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            calls.add("create in " + that.getClass().getSimpleName() + " of " + mPluginPackage.packageName);
        }

        @Override
        public void onResume() {
            calls.add("resume");
        }

        @Override
        public void onStop() {
            calls.add("stop");
        }

        @Override
        public void onDestroy() {
            calls.add("destroy");
        }
    }

    /**
     * Service counterpart: DLExtendProxyService01 forwards its lifecycle, and "that" names the
     * proxy service.
     */
    public static class PluginService extends DLBaseExtendPluginService01 {
        @Override
        public void onCreate() {
            calls.add("create in " + that.getClass().getSimpleName());
        }

        @Override
        public void onStart(Intent intent, int startId) {
            // Records startId, which the proxy passes through from startCommand.
            calls.add("start " + startId);
        }

        @Override
        public void onDestroy() {
            calls.add("destroy");
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void loadPlugin() {
        calls.clear();
        // The callback has run by the time loadPluginApk returns, because calls is checked right
        // afterwards. A failure would put its error text into the list instead of "loaded".
        PluginManager.loadPluginApk(app, new UnionCallback<Object>() {
            public void onSuccess(Object pluginPackage) {
                calls.add("loaded");
            }

            public void onFailure(String error) {
                calls.add(error);
            }
        });
        assertEquals(Arrays.asList("loaded"), calls);
        // Cleared so that the tests see only lifecycle calls.
        calls.clear();
    }

    @Test
    public void pluginActivityRunsInProxyOfItsLaunchMode() {
        Activity host = Robolectric.setupActivity(Activity.class);
        DLIntent intent = new DLIntent(PKG, PluginActivity.class);
        // SINGLE_TOP selects DLProxyActivitySingleTop as the proxy to start.
        intent.mLuncherMode = DLIntent.LuncherMode.SINGLE_TOP;
        assertEquals(DLPluginManager.START_RESULT_SUCCESS, DLPluginManager.getInstance().startPluginActivity(host, intent));
        // The host does not start the plug-in class itself but an intent for the proxy, which the
        // test then runs.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(DLProxyActivitySingleTop.class.getName(), started.getComponent().getClassName());
        // pause leaves no entry because PluginActivity does not override onPause.
        Robolectric.buildActivity(DLProxyActivitySingleTop.class, started).setup().pause().stop().destroy();
        assertEquals(Arrays.asList("create in DLProxyActivitySingleTop of " + PKG, "resume", "stop", "destroy"), calls);

        // An unknown class name gives START_RESULT_NO_CLASS instead of starting anything.
        assertEquals(DLPluginManager.START_RESULT_NO_CLASS,
                DLPluginManager.getInstance().startPluginActivity(host, new DLIntent(PKG, PKG + ".NoSuchActivity")));
    }

    @Test
    public void pluginServiceRunsInItsProxy() {
        DLIntent intent = new DLIntent(PKG, PluginService.class);
        assertEquals(DLPluginManager.START_RESULT_SUCCESS, DLPluginManager.getInstance().startPluginService(app, intent));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DLExtendProxyService01.class.getName(), started.getComponent().getClassName());
        // startCommand(0, 3) reaches the plug-in as onStart with startId 3.
        Robolectric.buildService(DLExtendProxyService01.class, started).create().startCommand(0, 3).destroy();
        assertEquals(Arrays.asList("create in DLExtendProxyService01", "start 3", "destroy"), calls);

        assertEquals(DLPluginManager.START_RESULT_NO_CLASS,
                DLPluginManager.getInstance().startPluginService(app, new DLIntent(PKG, PKG + ".NoSuchService")));
    }
}
