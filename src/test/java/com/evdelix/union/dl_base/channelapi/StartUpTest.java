/*
 * Checks that the Application start-up, which Robolectric runs before each test, loads
 * Instantializer.ChannelAPIImp and then passes application events 3, 1 and 2 in that order. The
 * manifest's application and BaseUnionApplication are both checked through the same assertStartUp,
 * which filters the DL_UNION log for those two kinds of message.
 */
package com.evdelix.union.dl_base.channelapi;

import static org.junit.Assert.assertEquals;

import com.evdelix.dl_assembly.BaseUnionApplication;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** The Application's start-up, which Robolectric runs before each test. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    @Test
    public void manifestApplicationLoadsChannelThenHandsEvents312() {
        assertStartUp();
    }

    @Test
    @Config(application = BaseUnionApplication.class)
    public void baseUnionApplicationLoadsChannelThenHandsEvents312() {
        assertStartUp();
    }

    private static void assertStartUp() {
        // DL_DEBUG=true: the SDK's log is on, and shows the order of the start-up.
        List<String> steps = new ArrayList<>();
        // Only DL_UNION messages that start with loadChannelImp or onApplicationEvent are kept, so
        // other start-up logging does not change the list.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if ("DL_UNION".equals(item.tag) && (item.msg.startsWith("loadChannelImp: ")
                    || item.msg.startsWith("onApplicationEvent "))) {
                steps.add(item.msg);
            }
        }
        // Compares the list's toString, so the order and the number of steps must both match
        // exactly.
        assertEquals("[loadChannelImp: " + Instantializer.ChannelAPIImp.class.getName()
                + ", onApplicationEvent 3, onApplicationEvent 1, onApplicationEvent 2]", steps.toString());
    }
}
