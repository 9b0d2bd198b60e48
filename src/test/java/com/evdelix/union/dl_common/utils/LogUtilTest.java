/*
 * Checks the SDK log switch. Start-up with DL_DEBUG set turns logging under the DL_UNION tag on,
 * disableLog silences every LogUtil level, and a fourth onStop turns debug mode and logging back
 * on. Both tests read the captured log through sdkLogs, so they see only DL_UNION messages.
 */
package com.evdelix.union.dl_common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.evdelix.union.dl_base.channelapi.ChannelInterface;
import com.evdelix.union.dl_common.common.DebugManager;
import com.evdelix.union.dl_common.common.UnionSdkInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The log switch (DL_DEBUG meta-data, off, on after repeated onStop). */
@RunWith(RobolectricTestRunner.class)
public class LogUtilTest {

    @Test
    public void debugMetaDataTurnsLogOnAndLogOffWritesNothing() {
        // DL_DEBUG=true: start-up switched the SDK log on
        assertTrue(UnionSdkInfo.isDebugEnable(RuntimeEnvironment.getApplication()));
        assertTrue(sdkLogs().contains("SDKManager init"));

        LogUtil.disableLog();
        ShadowLog.clear();
        LogUtil.d("d");
        LogUtil.i("i");
        LogUtil.w("w");
        LogUtil.e("e");
        // The two-argument form, which has its own tag, is silenced as well.
        LogUtil.e("tag", "e");
        // The whole captured log is used as the failure message, so a failure shows what got
        // through.
        assertTrue(ShadowLog.getLogs().toString(), sdkLogs().isEmpty() && ShadowLog.getLogsForTag("tag").isEmpty());
    }

    @Test
    public void fourthQuickOnStopTurnsLogOn() throws Exception {
        // DebugManager stays on for the rest of a process: start from a fresh one
        Field instance = DebugManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, new DebugManager());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LogUtil.disableLog();
        // Three onStop calls are not enough: the log is still off after them.
        for (int i = 0; i < 3; i++) {
            ChannelInterface.onStop(activity);
        }
        ShadowLog.clear();
        LogUtil.d("still off");
        assertEquals(0, sdkLogs().size());

        // The fourth onStop turns on debug mode and writes "start debug mode" to the log.
        ChannelInterface.onStop(activity);
        assertTrue(DebugManager.getInstance().isDebug());
        assertTrue(sdkLogs().contains("start debug mode"));
    }

    private static List<String> sdkLogs() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DL_UNION")) {
            messages.add(item.msg);
        }
        return messages;
    }
}
