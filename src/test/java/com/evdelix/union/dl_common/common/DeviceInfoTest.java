/*
 * Runs the SDK start-up twice in one process to show that device ids are read from the device once
 * and then taken from a cache. launch sets ANDROID_ID, clears HardwareWrapper's map and the
 * captured log, then calls UnionSDKManager.init. readsAndroidId looks in the log for the message
 * written when the id is read from the device. Emptying dl_device_cache first makes the first
 * launch behave like a fresh install.
 */
package com.evdelix.union.dl_common.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import com.evdelix.union.dl_common.utils.PreferenceUtil;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Device info from start-up, device ids cached across launches, OAID stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    @Test
    public void secondLaunchTakesDeviceIdsFromCache() {
        Application app = RuntimeEnvironment.getApplication();
        // first launch on a fresh install: the ids are read from the device
        PreferenceUtil.putString(app, "dl_device_cache", "");
        launch(app, "aid-first");
        assertTrue(readsAndroidId());
        assertEquals("aid-first", DeviceInfo.getInstance().getExtraData().get("android_id"));

        // the device now answers otherwise; a new process starts the SDK again
        launch(app, "aid-second");
        assertFalse(readsAndroidId());
        HashMap<String, Object> extra = DeviceInfo.getInstance().getExtraData();
        assertEquals("aid-first", extra.get("android_id"));
        // the OAID stand-in answers as a phone without an OAID service
        assertEquals("0", extra.get("oaid"));
        assertEquals(UnionSdkInfo.getInstance().getPackageName(), extra.get("package_name"));
    }

    private static void launch(Application app, String androidId) {
        // Changing ANDROID_ID between launches shows whether the new value is read or the cached
        // first one is kept.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        // Clearing the singleton's in-memory map means the second launch can only get its ids from
        // the preference cache.
        HardwareWrapper.getInstance().getMap().clear();
        ShadowLog.clear();
        UnionSDKManager.init(app);
    }

    private static boolean readsAndroidId() {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Matches the whole message, not just a prefix.
            if ("DL_UNION getAndroidId".equals(item.msg)) {
                return true;
            }
        }
        return false;
    }
}
