/*
 * Exercises RequestManager and NetworkClient against StandInBackend. Answers with ret 1 reach
 * onSuccess with their content on the main thread, ret 0 reaches onFail with the server's message,
 * and transport or parse failures reach onFail with a code. It also covers fallback to backup
 * domains, and how SwitchDomainManager takes, caches and keeps its domain list. request and get
 * both wait until the Result callback sets done, and lastBody and keys read back what was sent so
 * the test can recompute the signature.
 */
package com.evdelix.union.dl_common.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import com.evdelix.standin.StandInBackend;
import com.evdelix.testing.Idle;
import com.evdelix.union.dl_base.utils.SPUtil;
import com.evdelix.union.dl_common.AgentSdkConstants;
import com.evdelix.union.dl_common.bean.DomainBean;
import com.evdelix.union.dl_common.network.NetworkClient;
import com.evdelix.union.dl_common.network.interfaces.HttpCallback;
import com.evdelix.union.dl_common.utils.PreferenceUtil;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Backend requests (ret/content contract, signed common parameters) and domain fallback. */
@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {

    /**
     * The game host from AgentSdkConstants. Tests write it into the backup list so that a retry
     * reaches the backend.
     */
    private static final String HOST = AgentSdkConstants.EVDELIX_GAME_HOST;
    /**
     * Preference key under which SwitchDomainManager caches the domain list as JSON.
     */
    private static final String DOMAIN_KEY = "evdelix_agent_domain_key";
    private Application app;

    @Before
    public void setUp() {
        StandInBackend.ensureStarted();
        StandInBackend.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void ret1GivesContentOnMainThreadForSignedCommonParams() throws Exception {
        // The ad_id preference is sent in the channel_platform section of the common parameters.
        PreferenceUtil.putString(app, "ad_id", "ad-7");
        Result r = request(UnionUrl.DATA_REPORT_URL, Collections.<String, Object>singletonMap("user_id", "u1"));
        assertEquals("zeus_u1", r.content.getString("zeus_user_id"));
        assertTrue(r.onMainThread);

        // Besides verify, the body carries the game, channel_agent, channel_platform and device
        // sections that RequestManager fills in.
        JSONObject body = lastBody("/v1/report/login");
        assertEquals("u1", body.getJSONObject("verify").getString("user_id"));
        assertEquals("121", body.getJSONObject("game").getString("game_id"));
        assertEquals("1001", body.getJSONObject("channel_agent").getString("game_channel_id"));
        assertEquals("ad-7", body.getJSONObject("channel_platform").getString("ad_id"));
        assertEquals("0", body.getJSONObject("device").getString("oaid"));
        // signed as EncryptUtil.main's sample shows: sorted key=value pairs, then the app key
        StringBuilder signed = new StringBuilder();
        // Keys are taken in sorted order with sign left out and joined as key=value with &. The
        // app key is then appended with no separator, and the md5 of the result must equal sign.
        for (Iterator<String> it = new TreeSet<>(keys(body)).iterator(); it.hasNext(); ) {
            String key = it.next();
            if (!key.equals("sign")) {
                signed.append(signed.length() == 0 ? "" : "&").append(key).append('=').append(body.get(key));
            }
        }
        assertEquals(EncryptUtil.md5(signed + "standin_app_key_121"), body.getString("sign"));
    }

    @Test
    public void ret0GivesServerMsgToOnFail() {
        // With no user_id the backend answers ret 0. Its code 0 and message go to onFail, and
        // content stays null.
        Result r = request(UnionUrl.DATA_REPORT_URL, new HashMap<String, Object>());
        assertNull(r.content);
        assertEquals(Integer.valueOf(0), r.code);
        assertEquals("缺少user_id", r.msg);
    }

    @Test
    public void deadHostFallsBackToBackupDomain() throws Exception {
        useBackupDomains(HOST);
        // The first try goes to a port that refuses connections. The path after .com is then moved
        // onto the backup HOST, and the request succeeds there.
        Result r = request("http://127.0.0.1:" + closedPort() + "/x.com/v1/report/login",
                Collections.<String, Object>singletonMap("user_id", "u2"));
        assertEquals("zeus_u2", r.content.getString("zeus_user_id"));
        assertEquals("u2", lastBody("/v1/report/login").getJSONObject("verify").getString("user_id"));

        // only the dot before "com" ends the host part; a URL ending there keeps the backup's own
        r = request("http://127.0.0.1:" + closedPort() + "/telecom.com/v1/report/login",
                Collections.<String, Object>singletonMap("user_id", "u4"));
        assertEquals("zeus_u4", r.content.getString("zeus_user_id"));
        // This URL has nothing after .com, and the request ends in NORMAL_NET_EXCEPTION.
        r = request("http://127.0.0.1:" + closedPort() + "/x.com", Collections.<String, Object>emptyMap());
        assertEquals(Integer.valueOf(RequestManager.NORMAL_NET_EXCEPTION), r.code);
    }

    @Test
    public void exhaustedBackupDomainsGiveNetworkFailure() {
        useBackupDomains(HOST);
        StandInBackend.setDown(true);
        // Here the first try goes to HOST itself while the backend is down, and the single backup
        // try fails too.
        Result r = request(HOST + "/x.com/v1/report/login", Collections.<String, Object>singletonMap("user_id", "u3"));
        assertEquals(Integer.valueOf(RequestManager.NORMAL_NET_EXCEPTION), r.code);
        // the first try and the one backup domain
        int tries = 0;
        for (String request : StandInBackend.requests()) {
            // The first try keeps /x.com in its path and the backup try does not, so both forms
            // are counted.
            tries += request.startsWith("POST /x.com/v1/report/login\n") || request.startsWith("POST /v1/report/login\n") ? 1 : 0;
        }
        assertEquals(2, tries);
    }

    @Test
    public void noConnectionBadStatusOrUnparsableBodyIsOnFail() throws Exception {
        String rules = UnionUrl.PRIVATE_RULES + "?verify[sdk_type]=" + UnionUrl.AGENT_SDK_TYPE;
        // A normal answer carries ret 1.
        assertEquals(1, get(rules).content.getInt("ret"));
        // An HTML body cannot be parsed as JSON, so onFail gets DATA_EXCEPTION as the message.
        StandInBackend.answer("/v1/agreement/rules", "<html>busy</html>");
        assertEquals(RequestManager.DATA_EXCEPTION, get(rules).msg);
        StandInBackend.setDown(true);
        // With the backend down, its HTTP status 503 becomes the fail code, while a refused
        // connection gives -1.
        assertEquals(Integer.valueOf(503), get(rules).code);
        assertEquals(Integer.valueOf(-1), get("http://127.0.0.1:" + closedPort() + "/v1/agreement/rules").code);
    }

    @Test
    public void switchDomainTakesServerListUnlessSwitchedOff() {
        // Empties the cache so that init starts from the list in the asset, which has one entry.
        SPUtil.putString(app, DOMAIN_KEY, "");
        // The {host} placeholder in a url is replaced with HOST, and an entry's own host field is
        // kept.
        StandInBackend.put("domains", "{\"switch\":true,\"domain\":[{\"url\":\"{host}\"},{\"url\":\"http://b.example\",\"host\":\"h\"}]}");
        SwitchDomainManager manager = SwitchDomainManager.getInstance();
        manager.init(app);
        // before the answer: the list from the asset
        assertEquals(1, manager.getDomain().size());
        // The server list arrives asynchronously, replaces the asset list and is also cached under
        // DOMAIN_KEY.
        Idle.until(() -> manager.getDomain().size() == 2);
        assertEquals(HOST, ((DomainBean) manager.getDomain().get(0)).getUrl());
        assertEquals("h", ((DomainBean) manager.getDomain().get(1)).getHost());
        assertTrue(SPUtil.getString(app, DOMAIN_KEY).contains("b.example"));

        // with the switch off the cached list stays
        StandInBackend.put("domains", "{\"switch\":false,\"domain\":[{\"url\":\"http://c.example\"}]}");
        // With switch false, the new single-entry list is ignored and the cached two-entry list
        // stays. The wait is on the switch flag turning false.
        manager.init(app);
        Idle.until(() -> !manager.isEvdelixDomainSwitch());
        assertEquals(2, manager.getDomain().size());
    }

    /**
     * Writes a one-domain list to the cache and loads it with initCacheDomain, so later failures
     * fall back only to url.
     */
    private void useBackupDomains(String url) {
        SPUtil.putString(app, DOMAIN_KEY, "{\"switch\":true,\"domain\":[{\"url\":\"" + url + "\"}]}");
        SwitchDomainManager.getInstance().initCacheDomain(app);
    }

    private static int closedPort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            return socket.getLocalPort();
        }
    }

    /**
     * Searches from the newest request. The request line runs up to the first newline, and its
     * path must end with pathEnd.
     */
    private static JSONObject lastBody(String pathEnd) throws Exception {
        List<String> requests = StandInBackend.requests();
        for (int i = requests.size() - 1; i >= 0; i--) {
            String line = requests.get(i).substring(0, requests.get(i).indexOf('\n'));
            if (line.endsWith(pathEnd)) {
                return new JSONObject(requests.get(i).substring(line.length() + 1));
            }
        }
        throw new AssertionError("no request to " + pathEnd);
    }

    private static TreeSet<String> keys(JSONObject json) {
        TreeSet<String> keys = new TreeSet<>();
        for (Iterator<String> it = json.keys(); it.hasNext(); ) {
            keys.add(it.next());
        }
        return keys;
    }

    private static Result request(String url, Map<String, Object> verify) {
        Result r = new Result();
        RequestManager.request(url, verify, r);
        Idle.until(() -> r.done);
        return r;
    }

    private static Result get(String url) {
        Result r = new Result();
        NetworkClient.getInstance().get(url, r);
        Idle.until(() -> r.done);
        return r;
    }

    /**
     * The fields stay null or false until a callback fires. Each callback sets done last, so
     * waiting on done finds the other fields already filled.
     */
    private static final class Result implements HttpCallback<JSONObject> {
        JSONObject content;
        Integer code;
        String msg;
        boolean onMainThread;
        boolean done;

        @Override
        public void onSuccess(JSONObject result) {
            content = result;
            // Records whether onSuccess ran on the main looper.
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            done = true;
        }

        @Override
        public void onFail(int code, String msg) {
            this.code = code;
            this.msg = msg;
            done = true;
        }
    }
}
