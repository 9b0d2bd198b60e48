package com.evdelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evdelix.standin.StandInBackend;
import com.evdelix.testing.Idle;

import java.io.File;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The in-app update. */
@RunWith(RobolectricTestRunner.class)
public class UpdateApi2Test {
    private Activity activity;
    private final UpdateApi2 api = new UpdateApi2();
    /**
     * Holds the last object checkUpdate's callback received; check() clears it first so the wait
     * cannot pass on an earlier answer.
     */
    private final Object[] checked = {null};
    /**
     * Holds what showUpdate's callback passed on; it stays null while the update dialog blocks the
     * way.
     */
    private final Object[] goneOn = {null};

    @Before
    public void setUp() {
        StandInBackend.ensureStarted();
        // Drops answers put by an earlier test, so a test that puts nothing sees no update.
        StandInBackend.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void offeredUpdateWaitsForConfigShowsDialogAndInstallsThroughFileProvider() throws Exception {
        StandInBackend.put("update", "{\"version_code\":99,\"version_name\":\"9.9\",\"force\":0,\"content\":\"new map\"}");
        // Called before any check, so nothing may show until checkUpdate has answered.
        api.showUpdate(activity, o -> goneOn[0] = o);
        assertNull(ShadowDialog.getLatestDialog());
        check();
        assertEquals(1, ((JSONObject) checked[0]).getInt("has_update"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("new map", ((TextView) view(dialog, "dlhm_tv_update_content")).getText().toString());

        view(dialog, "dlhm_update_install").performClick();
        // The install intent is started asynchronously, after the package file has been written,
        // so the test waits for it instead of reading it at once.
        Idle.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertEquals(activity.getPackageName() + ".dlhm.fileprovider", intent.getData().getAuthority());
        assertTrue(new File(activity.getExternalFilesDir(null), intent.getData().getLastPathSegment()).length() > 0);
        // Installing does not pass the user on; only cancel does.
        assertNull(goneOn[0]);

        view(dialog, "dlhm_update_cancel").performClick();
        assertFalse(dialog.isShowing());
        // Cancel passes on the very object checkUpdate produced.
        assertEquals(checked[0], goneOn[0]);
    }

    @Test
    public void forcedUpdateLetsNobodyOnAndNoUpdateAnswersAtOnce() {
        StandInBackend.put("update", "{\"version_code\":99,\"version_name\":\"9.9\",\"force\":1,\"content\":\"must\"}");
        check();
        api.showUpdate(activity, o -> goneOn[0] = o);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, view(dialog, "dlhm_update_cancel").getVisibility());
        // Back is ignored on a forced update, so the dialog stays and nothing is passed on.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        assertNull(goneOn[0]);

        StandInBackend.reset();
        check();
        // With the backend reset there is no update, so showUpdate answers at once with has_update
        // 0 and opens no new dialog; the latest dialog is still the forced one.
        api.showUpdate(activity, o -> goneOn[0] = o);
        assertEquals(0, ((JSONObject) goneOn[0]).optInt("has_update"));
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }

    private void check() {
        checked[0] = null;
        api.checkUpdate(activity, o -> checked[0] = o);
        Idle.until(() -> checked[0] != null);
    }

    private static View view(Dialog dialog, String id) {
        // The id is looked up by name in the dialog's own package at run time.
        return dialog.findViewById(dialog.getContext().getResources()
                .getIdentifier(id, "id", dialog.getContext().getPackageName()));
    }
}
