package com.evdelix.net_retry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.evdelix.net_retry.callback.IRetryListener;
import com.evdelix.net_retry.http.HttpImpl;
import com.evdelix.net_retry.http.request.JSONArrayRequest;
import com.evdelix.net_retry.http.request.JSONObjectRequest;
import com.evdelix.net_retry.http.request.Request;
import com.evdelix.net_retry.http.request.StringRequest;
import com.evdelix.net_retry.http.response.HttpResponse;
import com.evdelix.standin.StandInBackend;
import com.evdelix.testing.Idle;
import com.evdelix.union.dl_common.common.UnionUrl;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The persisted retry queue, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class EvdelixRetryManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * One slot so the anonymous listener can write it; null until a retry ends.
     */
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
        // true stores the model, so it outlives the failed send.
        EvdelixRetryManager.getInstance().push(model("{\"role_id\":\"r9\"}"), true);
        Idle.until(() -> outcome[0] != null);
        assertEquals("error", outcome[0]);
        // The failed attempt leaves its row in place.
        assertEquals(1, rows());

        StandInBackend.setDown(false);
        // A new manager on the same database sends the stored row again.
        restart();
        Idle.until(() -> outcome[0] != null);
        assertEquals("success", outcome[0]);
        assertEquals(0, rows());
        String last = StandInBackend.requests().get(StandInBackend.requests().size() - 1);
        // The replay posts the same JSON body to the role report path.
        assertTrue(last, last.startsWith("POST /v1/report/role") && last.endsWith("{\"role_id\":\"r9\"}"));
    }

    @Test
    public void modelDestroyedByBeforeListenerIsNotSent() {
        final EvdelixRetryModel[] seen = {null};
        EvdelixRetryManager.getInstance().setRetryBeforeListener(model -> {
            seen[0] = model;
            // Destroying the model here stops it before any request is made.
            model.setDestroy(true);
        });
        EvdelixRetryManager.getInstance().push(model("{}"));
        Idle.until(() -> seen[0] != null);
        // Gives a send, had one started, time to reach the backend.
        Idle.forMillis(300);
        assertEquals(null, outcome[0]);
        assertEquals(Collections.emptyList(), StandInBackend.requests());
    }

    @Test
    public void modelIsStoredWithItsDelayAndWithoutData() throws Exception {
        EvdelixRetryManager.getInstance().push(new EvdelixRetryModel(UnionUrl.DATA_ROLE_REPORT_URL,
                Request.RequestMethod.POST, null, 60000, 1L), true);
        // Read right after push, so storing happens before push returns.
        EvdelixRetryModel stored = db().getAll().get(0);
        assertEquals(60000, stored.getDelayMillis());
        assertNull(stored.getDataType());
        assertNull(stored.getData());
    }

    @Test
    public void httpParamsAreUrlEncoded() {
        EvdelixRetryModel model = new EvdelixRetryModel(UnionUrl.DATA_ROLE_REPORT_URL, Request.RequestMethod.GET,
                null, 0, System.currentTimeMillis());
        model.setData(Collections.<String, Object>singletonMap("role_name", "a&b=c"), Request.DataType.HTTP);
        EvdelixRetryManager.getInstance().push(model);
        Idle.until(() -> outcome[0] != null);
        // a&b=c is sent as a%26b%3Dc in the query, which ends in "&" before the line break.
        assertTrue(StandInBackend.requests().get(0).startsWith("GET /v1/report/role?role_name=a%26b%3Dc&\n"));
    }

    @Test
    public void bodyThatIsNotJsonEndsInOnError() {
        // Both JSON request types get this HTML body; each must report onError rather than
        // onResponse.
        StandInBackend.answer("/v1/report/role", "<html>busy</html>");
        List<String> ends = new ArrayList<>();
        new JSONObjectRequest(UnionUrl.DATA_ROLE_REPORT_URL).response(listener(ends, "object")).execute();
        new JSONArrayRequest(UnionUrl.DATA_ROLE_REPORT_URL).response(listener(ends, "array")).execute();
        Idle.until(() -> ends.size() == 2);
        // containsAll, since the two requests finish on their own threads in either order.
        assertTrue(ends.toString(), ends.containsAll(Arrays.asList("object error", "array error")));
    }

    @Test
    public void requestBeyondTenPendingEndsWithAnError() throws Exception {
        // no network thread takes from the queue once the stopped threads have ended
        HttpImpl.stop();
        // The static list of network threads; joining each makes sure none still takes from the
        // queue.
        Field threads = HttpImpl.class.getDeclaredField("threadList");
        threads.setAccessible(true);
        for (Thread thread : (List<Thread>) threads.get(null)) {
            thread.join();
        }
        String dead;
        // Binds a free local port only to learn its number; the socket closes at the end of the
        // block.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            dead = "http://127.0.0.1:" + socket.getLocalPort() + "/x";
        }
        List<String> ends = new ArrayList<>();
        try {
            // Eleven requests: 0 to 9 wait in the queue, and 10 goes past the limit of ten.
            for (int i = 0; i <= 10; i++) {
                new StringRequest(dead).response(listener(ends, String.valueOf(i))).execute();
            }
            // Only the eleventh ends, and it ends at once with an error.
            assertEquals(Collections.singletonList("10 error"), ends);
        } finally {
            // new threads send the ten waiting
            restart();
        }
    }

    /**
     * Records "name response" or "name error" in ends; onStart and onFinish are ignored.
     */
    private static <T> HttpResponse.Listener<T> listener(final List<String> ends, final String name) {
        return new HttpResponse.Listener<T>() {
            public void onStart() {
            }

            public void onResponse(T result) {
                ends.add(name + " response");
            }

            public void onError(IOException e) {
                ends.add(name + " error");
            }

            public void onFinish() {
            }
        };
    }

    /** Starts the manager as a new process would: a new instance on the stored queue. */
    private void restart() throws Exception {
        Field f = EvdelixRetryManager.class.getDeclaredField("INSTANCE");
        f.setAccessible(true);
        // With the singleton gone, getInstance builds a new manager.
        f.set(null, null);
        outcome[0] = null;
        // The listener is set before init, so the outcome of a replay made during init is caught.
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
        return db().getAll().size();
    }

    private static EvdelixRetryDb db() throws Exception {
        Field f = EvdelixRetryManager.class.getDeclaredField("mEvdelixRetryDb");
        f.setAccessible(true);
        return (EvdelixRetryDb) f.get(EvdelixRetryManager.getInstance());
    }

    /**
     * A POST to the role report with no delay, stamped now, carrying json as its JSON body.
     */
    private static EvdelixRetryModel model(String json) {
        EvdelixRetryModel model = new EvdelixRetryModel(UnionUrl.DATA_ROLE_REPORT_URL, Request.RequestMethod.POST,
                null, 0, System.currentTimeMillis());
        model.setData(json, Request.DataType.JSON);
        return model;
    }
}
