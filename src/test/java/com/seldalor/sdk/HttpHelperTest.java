/*
 * Calls HttpHelper's secondLogin and onEvent against StandInBackend and checks what is sent and
 * what comes back. secondLogin puts the callback's success text in the first slot of a two-slot
 * array and its error text in the second, then waits until either is set. onEvent is checked by
 * finding the last POST to the analysis path and reading its click array.
 */
package com.seldalor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evdelix.standin.StandInBackend;
import com.evdelix.testing.Idle;
import com.evdelix.union.dl_common.domain_config.DomainConfigUtil;
import com.seldalor.sdk.callback.UnionCallback;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The platform's second login and analysis events against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class HttpHelperTest {

    @Before
    public void backend() {
        StandInBackend.ensureStarted();
        StandInBackend.reset();
    }

    private String[] secondLogin(String url) {
        // Index 0 holds onSuccess's data and index 1 holds onFailure's error, so the slot that
        // gets filled tells the outcome.
        final String[] answer = new String[2];
        HttpHelper.secondLogin(url, new UnionCallback<String>() {
            public void onSuccess(String data) {
                answer[0] = data;
            }

            public void onFailure(String error) {
                answer[1] = error;
            }
        });
        Idle.until(() -> answer[0] != null || answer[1] != null);
        return answer;
    }

    @Test
    public void secondLoginAnswersUserAndFailsWhenServerDown() throws Exception {
        // The URL is built on the Zeus domain from DomainConfigUtil, with token tk1 as a query
        // parameter.
        String url = DomainConfigUtil.getInstance().getZeus() + "/v1/platform/secondLogin?token=tk1";
        JSONObject user = new JSONObject(secondLogin(url)[0]);
        assertEquals(1, user.getInt("ret"));
        // The answer is handed over as raw JSON text: ret 1, and content that returns the token as
        // access_token.
        assertEquals("tk1", user.getJSONObject("content").getString("access_token"));
        // The request is recorded as a GET line with its query string, followed by an empty body.
        assertTrue(StandInBackend.requests().contains("GET /v1/platform/secondLogin?token=tk1\n"));

        StandInBackend.setDown(true);
        // With the backend down, onFailure gets a fixed message.
        assertEquals("服务器异常", secondLogin(url)[1]);
    }

    @Test
    public void onEventPostsClickToAnalysis() throws Exception {
        // Divided down to seconds because create_time is compared in seconds.
        long before = System.currentTimeMillis() / 1000;
        HttpHelper.onEvent(RuntimeEnvironment.getApplication(), "open_login");
        String[] request = new String[1];
        Idle.until(() -> {
            // Keeps scanning to the end, so the last matching request is the one taken.
            for (String r : StandInBackend.requests()) {
                if (r.startsWith("POST /v1/platform/analysis")) {
                    request[0] = r;
                }
            }
            return request[0] != null;
        });
        JSONObject click = new JSONObject(request[0].substring(request[0].indexOf('\n') + 1))
                .getJSONArray("click").getJSONObject(0);
        assertEquals("open_login", click.getString("event"));
        // create_time must be no earlier than the second in which the test began.
        assertTrue(click.getLong("create_time") >= before);
    }
}
