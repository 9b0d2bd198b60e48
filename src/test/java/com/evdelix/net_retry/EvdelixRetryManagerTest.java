package com.evdelix.net_retry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.evdelix.net_retry.callback.IRetryListener;
import com.evdelix.net_retry.http.request.Request;
import com.evdelix.standin.StandInBackend;
import com.evdelix.testing.Idle;
import com.evdelix.union.dl_common.common.UnionUrl;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 12: the persisted retry queue, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class EvdelixRetryManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final String[] outcome = {null};

    @Before
    public void setUp() throws Exception {
        StandInBackend.ensureStarted();
        StandInBackend.reset();
        restart();
    }

    @After
    public void tearDown() {
        StandInBackend.setDown(false);
        EvdelixRetryManager.getInstance().setRetryListener(null);
        EvdelixRetryManager.getInstance().setRetryBeforeListener(null);
    }

    @Test
    public void failedRetryStaysStoredAndIsReplayedAndDeletedOnNextStart() throws Exception {
        StandInBackend.setDown(true);
        EvdelixRetryManager.getInstance().push(model("{\"role_id\":\"r9\"}"), true);
        Idle.until(() -> outcome[0] != null);
        assertEquals("error", outcome[0]);
        assertEquals(1, rows());

        StandInBackend.setDown(false);
        restart();
        Idle.until(() -> outcome[0] != null);
        assertEquals("success", outcome[0]);
        assertEquals(0, rows());
        String last = StandInBackend.requests().get(StandInBackend.requests().size() - 1);
        assertTrue(last, last.startsWith("POST /v1/report/role") && last.endsWith("{\"role_id\":\"r9\"}"));
    }

    @Test
    public void modelDestroyedByBeforeListenerIsNotSent() {
        final EvdelixRetryModel[] seen = {null};
        EvdelixRetryManager.getInstance().setRetryBeforeListener(model -> {
            seen[0] = model;
            model.setDestroy(true);
        });
        EvdelixRetryManager.getInstance().push(model("{}"));
        Idle.until(() -> seen[0] != null);
        Idle.forMillis(300);
        assertEquals(null, outcome[0]);
        assertEquals(Collections.emptyList(), StandInBackend.requests());
    }

    /** Starts the manager as a new process would: a new instance on the stored queue. */
    private void restart() throws Exception {
        Field f = EvdelixRetryManager.class.getDeclaredField("INSTANCE");
        f.setAccessible(true);
        f.set(null, null);
        outcome[0] = null;
        EvdelixRetryManager.getInstance().setRetryListener(new IRetryListener() {
            @Override
            public void onSuccess(EvdelixRetryModel model, String body) {
                outcome[0] = "success";
            }

            @Override
            public void onError(EvdelixRetryModel model, IOException e) {
                outcome[0] = "error";
            }
        });
        EvdelixRetryManager.getInstance().init(context);
    }

    private static int rows() throws Exception {
        Field f = EvdelixRetryManager.class.getDeclaredField("mEvdelixRetryDb");
        f.setAccessible(true);
        return ((EvdelixRetryDb) f.get(EvdelixRetryManager.getInstance())).getAll().size();
    }

    private static EvdelixRetryModel model(String json) {
        EvdelixRetryModel model = new EvdelixRetryModel(UnionUrl.DATA_ROLE_REPORT_URL, Request.RequestMethod.POST,
                null, 0, System.currentTimeMillis());
        model.setData(json, Request.DataType.JSON);
        return model;
    }
}
