/*
 * Drives ChannelInterface through init, login, role upload, account switching and channel signing
 * under Robolectric, and checks each step by the requests StandInBackend recorded. Before each
 * test, setUp resets the backend, the bridge's call log, the Zeus cache and the retry listener,
 * and points ChannelInterface.sActivity at a fresh activity. Most tests first call init or
 * loggedIn, because login and reports expect an initialised channel. loggedIn also waits until the
 * login report has set a Zeus user id. Request bodies are read back through bodies and verify, and
 * the channel behind ChannelInterface is reached by reflection through channel().
 */
package com.evdelix.union.dl_base.channelapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evdelix.evdelix_dsdk.AssembleSdkChannelAPI;
import com.evdelix.net_retry.EvdelixRetryDb;
import com.evdelix.net_retry.EvdelixRetryManager;
import com.evdelix.net_retry.EvdelixRetryModel;
import com.evdelix.net_retry.callback.IRetryBeforeListener;
import com.evdelix.standin.StandInBackend;
import com.evdelix.testing.Idle;
import com.evdelix.union.dl_base.adapter.ActionListenerAdapter;
import com.evdelix.union.dl_base.channelapi.bean.ItemInfo;
import com.evdelix.union.dl_base.interfaces.IDispatcherCb;
import com.evdelix.union.dl_base.utils.XmlUtils;
import com.evdelix.union.dl_common.network.interfaces.HttpCallback;
import com.seldalor.launch.UnionSdkBridgeImpl;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** ChannelInterface with the reports under it, down to the platform stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChannelInterfaceTest {
    /**
     * A successful login answer: code 0, uid u7 and token t7. Several tests expect u7 as the uid
     * afterwards.
     */
    private static final String LOGIN_OK = "{\"code\":0,\"loginInfo\":{\"uid\":\"u7\",\"token\":\"t7\"}}";

    private Activity activity;

    /** Keeps the last answer of one IDispatcherCb. */
    private static class Cb implements IDispatcherCb {
        /**
         * Stays null until onFinished runs, so tests wait on code != null as the sign that the
         * callback fired. A boxed Integer is needed to tell "not called" apart from a code of 0.
         */
        Integer code;
        JSONObject data;

        @Override
        public void onFinished(int retCode, JSONObject obj) {
            code = retCode;
            data = obj;
        }
    }

    @Before
    public void setUp() {
        // Starts the backend if it is not running, then clears what earlier tests recorded or set.
        // This way checks such as count(...) == 1 see only this test's requests.
        StandInBackend.ensureStarted();
        StandInBackend.reset();
        UnionSdkBridgeImpl.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Set by hand because ChannelInterface keeps the activity in a static field that outlives
        // each test.
        ChannelInterface.sActivity = activity;
        // Clears cached Zeus ids, so no test starts with an id already cached for u7.
        CacheManager.clearZeusCacheData();
        // The retry test installs a listener on the singleton manager. Clearing it here stops that
        // listener from firing in later tests.
        EvdelixRetryManager.getInstance().setRetryBeforeListener(null);
    }

    @After
    public void tearDown() {
        // Brings the backend back up even if a test failed while it was down, because the backend
        // is shared across tests.
        StandInBackend.setDown(false);
    }

    @Test
    public void initReportsActivationChecksUpdateThenInitsChannel() {
        final Cb cb = init();
        assertEquals(Integer.valueOf(0), cb.code);
        assertTrue(UnionSdkBridgeImpl.calls().contains("init"));
        // The update check has already been sent when init's callback arrives, so it is counted at
        // once. The activation report may still be in flight, so it is polled.
        assertEquals(1, count("/v1/update/check"));
        Idle.until(() -> count("/v1/device/active") == 1);
    }

    @Test
    public void loginShowsOfferedUpdateFirstThenChannelLogin() {
        // An offered update with force 0 makes login show the update dialog before the channel's
        // login is called.
        StandInBackend.put("update", "{\"version_code\":99,\"version_name\":\"9.9\",\"force\":0,\"content\":\"new map\"}");
        init();
        final Cb cb = new Cb();
        ChannelInterface.login(activity, cb, new ActionListenerAdapter());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("new map", text(dialog, "dlhm_tv_update_content"));
        // Gives background work time to run, to show that the channel login stays blocked while
        // the dialog is open.
        Idle.forMillis(100);
        assertFalse(UnionSdkBridgeImpl.calls().contains("login"));

        // Cancelling the non-forced update lets login go on to the channel, which answers with
        // UnionSdkBridgeImpl.USER_ID as the uid.
        view(dialog, "dlhm_update_cancel").performClick();
        Idle.until(() -> cb.code != null);
        assertEquals(Integer.valueOf(0), cb.code);
        assertEquals(UnionSdkBridgeImpl.USER_ID, cb.data.optString("uid"));
    }

    @Test
    public void onLoginRspLogsInReportsLoginAndSetsZeusUserId() throws Exception {
        init();
        // Code 0 with a parsable loginInfo returns true, marks the user logged in and sends the
        // login report.
        assertTrue(ChannelInterface.onLoginRsp(LOGIN_OK));
        assertTrue(ChannelInterface.isLogined());
        assertEquals("u7", ChannelInterface.getUid());
        // The Zeus user id comes from the answer to the login report, so it is awaited. The same
        // id is then found cached under the channel uid u7.
        Idle.until(() -> channel().getZeusUserId() != null);
        assertEquals(channel().getZeusUserId(), CacheManager.getCacheZeusUserId("u7"));
        assertEquals("u7", verify(bodies("/v1/report/login").get(0)).getString("user_id"));
    }

    @Test
    public void onLoginRspWithFailCodeOrBadJsonDoesNotLogIn() {
        init();
        // A non-zero code and unparsable JSON both return false and leave no uid behind.
        assertFalse(ChannelInterface.onLoginRsp("{\"code\":1,\"loginInfo\":{\"uid\":\"u7\",\"token\":\"t7\"}}"));
        assertFalse(ChannelInterface.onLoginRsp("{bad"));
        assertFalse(ChannelInterface.isLogined());
        assertEquals(null, ChannelInterface.getUid());
    }

    @Test
    public void uploadUserDataReportsRoleAndActionButOnlyFillsItemInfo() throws Exception {
        loggedIn();
        // Action 1 sends a role report and stores the map as the current role.
        ChannelInterface.uploadUserData(activity, role(1));
        Idle.until(() -> count("/v1/report/role") == 1);
        assertEquals("r1", verify(bodies("/v1/report/role").get(0)).getString("role_id"));
        assertEquals("r1", channel().getCurRoleInfo().getString("roleID"));

        // Action 4 only copies ITEM_NAME into ItemInfo and sends no report.
        HashMap<String, Object> item = new HashMap<>();
        item.put("action", 4);
        item.put("ITEM_NAME", "sword");
        ChannelInterface.uploadUserData(activity, item);
        assertEquals("sword", ItemInfo.getInstance().getItemName());
        // Action 8 sends an action report whose first click has event_tag 1. It sends no second
        // role report and leaves the current role at r1.
        ChannelInterface.uploadUserData(activity, role(8));
        Idle.until(() -> count("/v1/report/action") == 1);
        JSONObject click = verify(bodies("/v1/report/action").get(0)).getJSONArray("click").getJSONObject(0);
        assertEquals("1", click.getString("event_tag"));
        assertEquals(1, count("/v1/report/role"));
        assertEquals("r1", channel().getCurRoleInfo().getString("roleID"));
    }

    @Test
    public void switchAccountLogsInBeforeLoginAndLogsOutThenInAfter() {
        init();
        Cb first = new Cb();
        // Before any login, switchAccount returns true and answers 0 without calling logout on the
        // bridge.
        assertTrue(ChannelInterface.switchAccount(activity, first));
        Idle.until(() -> first.code != null);
        assertEquals(Integer.valueOf(0), first.code);
        assertFalse(UnionSdkBridgeImpl.calls().contains("logout"));

        // After a login, the same call logs out first, so the last two bridge calls are logout and
        // then login.
        ChannelInterface.onLoginRsp(LOGIN_OK);
        Cb second = new Cb();
        ChannelInterface.switchAccount(activity, second);
        Idle.until(() -> second.code != null);
        assertEquals(Integer.valueOf(0), second.code);
        List<String> calls = UnionSdkBridgeImpl.calls();
        assertEquals("logout", calls.get(calls.size() - 2));
        assertEquals("login", calls.get(calls.size() - 1));
    }

    @Test
    public void baseSwitchOfAChannelWithItsOwnSwitchReportsNothingSwitched() {
        // A channel that reports its own switch support makes the base switchAccount return false,
        // even after a successful login.
        SingleSDKChannelAPI.SingleSDK channel = new AssembleSdkChannelAPI() {
            @Override
            public boolean isSupportSwitchAccount() {
                return true;
            }
        };
        channel.onLoginRsp(LOGIN_OK);
        assertFalse(channel.switchAccount(activity, new Cb()));
    }

    @Test
    public void roleReportFailedWhileDownIsSavedThenSentByRetryThreadAndDeleted() throws Exception {
        loggedIn();
        // The retry database is private to the manager, so it is read by reflection in order to
        // count rows.
        Field f = EvdelixRetryManager.class.getDeclaredField("mEvdelixRetryDb");
        f.setAccessible(true);
        final EvdelixRetryDb db = (EvdelixRetryDb) f.get(EvdelixRetryManager.getInstance());
        final long[] rowsWhenRetried = {-1};
        // Runs just before the retry thread resends. It records how many rows are saved, then
        // brings the backend up so the resend succeeds.
        EvdelixRetryManager.getInstance().setRetryBeforeListener(new IRetryBeforeListener() {
            @Override
            public void onBefore(EvdelixRetryModel model) {
                rowsWhenRetried[0] = rows(db);
                StandInBackend.setDown(false);
            }
        });
        StandInBackend.setDown(true);
        ChannelInterface.uploadUserData(activity, role(1));
        // Waits until the listener has run and the table is empty. A count of 1 at retry time
        // shows the failed report was stored once and deleted after the resend.
        Idle.until(() -> rowsWhenRetried[0] >= 0 && rows(db) == 0);
        assertEquals(1, rowsWhenRetried[0]);
        // The last recorded request must be the resent role report carrying role_id r1.
        String last = StandInBackend.requests().get(StandInBackend.requests().size() - 1);
        assertTrue(last, last.contains("/v1/report/role") && last.contains("\"role_id\":\"r1\""));
    }

    @Test
    public void loginReportRetriesAfterFiveSecondsOnNetworkFailure() throws Exception {
        init();
        // With the backend down, the login report fails and logs its handleFailResult message, and
        // no Zeus id is set.
        StandInBackend.setDown(true);
        ChannelInterface.onLoginRsp(LOGIN_OK);
        Idle.until(() -> logged("reportLoginData handleFailResult"));
        StandInBackend.setDown(false);
        assertEquals(null, channel().getZeusUserId());
        // Advances the main looper's clock by 5000 ms, after which the login report is sent again
        // and the id arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        Idle.until(() -> channel().getZeusUserId() != null);
    }

    @Test
    public void loginReportSendsCachedZeusIdOnlyForItsOwnUid() throws Exception {
        init();
        // A cached id stored for another uid must not be sent, so the first report for u7 carries
        // an empty zeus_user_id.
        CacheManager.saveZeusCacheData("someone-else", "z-other");
        ChannelInterface.onLoginRsp(LOGIN_OK);
        Idle.until(() -> channel().getZeusUserId() != null);
        assertEquals("", verify(bodies("/v1/report/login").get(0)).getString("zeus_user_id"));

        // The second login as u7 sends the id that the first report returned and cached.
        String zeus = channel().getZeusUserId();
        ChannelInterface.onLoginRsp(LOGIN_OK);
        Idle.until(() -> count("/v1/report/login") == 2);
        assertEquals(zeus, verify(bodies("/v1/report/login").get(1)).getString("zeus_user_id"));

        // A different uid, u8, has nothing cached and again sends an empty id.
        ChannelInterface.onLoginRsp("{\"code\":0,\"loginInfo\":{\"uid\":\"u8\",\"token\":\"t8\"}}");
        Idle.until(() -> count("/v1/report/login") == 3);
        assertEquals("", verify(bodies("/v1/report/login").get(2)).getString("zeus_user_id"));
    }

    @Test
    public void channelSignIsAskedOverSortedParamsAndHandedOn() throws Exception {
        final String[] sign = new String[1];
        // The params {b:2, a:x} are sent to /v1/channel/sign as sign_str, with keys sorted and
        // every value turned into a string. The 32-character answer is handed to onSuccess.
        ChannelTools.getChannelSign(new JSONObject("{\"b\":2,\"a\":\"x\"}"), new HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                sign[0] = result;
            }

            @Override
            public void onFail(int code, String msg) {
                sign[0] = "fail " + msg;
            }
        });
        Idle.until(() -> sign[0] != null);
        assertEquals("{\"a\":\"x\",\"b\":\"2\"}", verify(bodies("/v1/channel/sign").get(0)).getString("sign_str"));
        assertEquals(32, sign[0].length());
    }

    @Test
    public void closeGameActionDataReportStopsOnlyActionReports() throws Exception {
        loggedIn();
        // Read once so that XmlUtils loads its static metaData Bundle, which is then changed
        // through reflection.
        XmlUtils.getIntValue(activity, "CLOSE_GAME_ACTION_DATA_REPORT", 0);
        Field f = XmlUtils.class.getDeclaredField("metaData");
        f.setAccessible(true);
        Bundle metaData = (Bundle) f.get(null);
        // Set to 1, action reports stop while role reports still go out.
        metaData.putInt("CLOSE_GAME_ACTION_DATA_REPORT", 1);
        try {
            ChannelInterface.uploadUserData(activity, role(8));
            ChannelInterface.uploadUserData(activity, role(1));
            Idle.until(() -> count("/v1/report/role") == 1);
            // Waits a little after the role report, so that a late action report would still be
            // counted.
            Idle.forMillis(200);
            assertEquals(0, count("/v1/report/action"));
        } finally {
            // Restored in finally because the Bundle is static and the setting would otherwise
            // carry over to other tests.
            metaData.putInt("CLOSE_GAME_ACTION_DATA_REPORT", 0);
        }
    }

    private Cb init() {
        final Cb cb = new Cb();
        ChannelInterface.init(activity, false, cb);
        Idle.until(() -> cb.code != null);
        return cb;
    }

    private void loggedIn() {
        init();
        ChannelInterface.onLoginRsp(LOGIN_OK);
        Idle.until(() -> channel().getZeusUserId() != null);
    }

    /**
     * Reaches the ChannelAPI behind ChannelInterface through the private static
     * mBaseChannelEntrance.
     */
    private static ChannelAPI channel() throws Exception {
        Field f = ChannelInterface.class.getDeclaredField("mBaseChannelEntrance");
        f.setAccessible(true);
        return ((BaseChannelEntrance) f.get(null)).mChannelAPI;
    }

    /**
     * A role map with id r1, name hero, level 3 and server s1. Only the action varies between
     * calls.
     */
    private static HashMap<String, Object> role(int action) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("action", action);
        map.put("roleID", "r1");
        map.put("roleName", "hero");
        map.put("roleLevel", 3);
        map.put("serverID", "s1");
        return map;
    }

    /**
     * True if any captured log message starts with the given text. Used to wait for a failure path
     * that gives no callback.
     */
    private static boolean logged(String start) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.startsWith(start)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts the rows in the dl_retry table of the retry database.
     */
    private static long rows(EvdelixRetryDb db) {
        return DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "dl_retry");
    }

    private static int count(String path) {
        return bodies(path).size();
    }

    /**
     * Each recorded request is a request line, a newline, then the body. Only requests whose line
     * starts with POST plus the path are parsed, and an unparsable body fails the test with the
     * raw request attached.
     */
    private static List<JSONObject> bodies(String path) {
        List<JSONObject> list = new ArrayList<>();
        for (String request : StandInBackend.requests()) {
            if (request.startsWith("POST " + path)) {
                try {
                    list.add(new JSONObject(request.substring(request.indexOf('\n') + 1)));
                } catch (Exception e) {
                    throw new AssertionError(request, e);
                }
            }
        }
        return list;
    }

    /**
     * Returns null when the body has no verify object.
     */
    private static JSONObject verify(JSONObject body) {
        return body.optJSONObject("verify");
    }

    /**
     * Resolves the id from its name through the dialog's resources. getIdentifier returns 0 for an
     * unknown name, and findViewById then finds nothing.
     */
    private static View view(Dialog dialog, String id) {
        return dialog.findViewById(dialog.getContext().getResources()
                .getIdentifier(id, "id", dialog.getContext().getPackageName()));
    }

    private static String text(Dialog dialog, String id) {
        return ((TextView) view(dialog, id)).getText().toString();
    }
}
