/*
 * Drives ChannelInterface, which start-up points at AssembleSdkChannelAPI, against
 * UnionSdkBridgeImpl. The bridge records calls and hands out a fixed user, age and pay result.
 * Every test starts by initialising the channel and waiting for init to answer 0. That init loads
 * the plug-in APK through DLPluginManager and swaps in plug-in resources. Results come back
 * through IDispatcherCb callbacks stored by name, and await(name) polls until that name appears,
 * so each call in a test needs a name it has not used before.
 */
package com.evdelix.evdelix_dsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;

import com.evdelix.standin.StandInBackend;
import com.evdelix.testing.ExitBlocker;
import com.evdelix.testing.Idle;
import com.evdelix.union.dl_base.channelapi.ChannelInterface;
import com.evdelix.union.dl_base.interfaces.IAccountActionListener;
import com.evdelix.union.dl_base.interfaces.IDispatcherCb;
import com.evdelix.union.dl_base.utils.XmlUtils;
import com.seldalor.launch.UnionSdkBridgeImpl;
import com.seldalor.sdk.api.UnionPayInfo;
import com.seldalor.sdk.dynamic.internal.DLPluginManager;
import com.seldalor.sdk.dynamic.internal.DLPluginResources;
import com.seldalor.sdk.utils.PluginManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The channel that start-up loads (AssembleSdkChannelAPI) over the platform SDK, through ChannelInterface. */
@RunWith(RobolectricTestRunner.class)
public class AssembleSdkChannelAPITest {

    /**
     * A login response carrying uid u42 and token t42; tests feed it to onLoginRsp and then look
     * for these values on the bridge.
     */
    private static final String LOGIN_RSP = "{\"code\":0,\"loginInfo\":{\"uid\":\"u42\",\"token\":\"t42\"}}";

    /**
     * Keeps the latest code and data for each callback name; a reused name would let await pass on
     * an earlier answer.
     */
    private final Map<String, Object[]> answers = new HashMap<>();
    private Activity activity;

    private IDispatcherCb cb(final String name) {
        // Stores code and data as a two-element array, code first.
        return (code, data) -> answers.put(name, new Object[]{code, data});
    }

    private Object[] await(String name) {
        Idle.until(() -> answers.containsKey(name));
        return answers.get(name);
    }

    @Before
    public void initChannel() {
        StandInBackend.ensureStarted();
        StandInBackend.reset();
        // Clears the calls and state the bridge kept from earlier tests.
        UnionSdkBridgeImpl.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ChannelInterface.init(activity, true, cb("init"));
        // The tests rely on init answering 0.
        assertEquals(0, await("init")[0]);
    }

    @Test
    public void initLoadsPluginAndReplaysLifecycle() {
        assertEquals("com.seldalor.launch", DLPluginManager.getInstance().getDlPluginPackage().packageName);
        assertTrue(new File(PluginManager.sPluginApk).isFile());
        // After init, the activity's resources are the plug-in's.
        assertTrue(activity.getResources() instanceof DLPluginResources);
        // the bridge left by an earlier init (DlhmUnionSdk is process-wide) may see the first onCreate
        List<String> calls = UnionSdkBridgeImpl.calls();
        // Only the tail from onApplicationAttach on is compared, so earlier calls do not count.
        // The application callbacks come first, then the replayed activity lifecycle, then init.
        assertEquals(Arrays.asList("onApplicationAttach", "onApplicationCreate", "onCreate", "onStart", "onResume", "init"),
                calls.subList(calls.indexOf("onApplicationAttach"), calls.size()));
    }

    @Test
    public void pluginThatCannotBeCopiedFailsInit() {
        File apk = new File(PluginManager.sPluginApk);
        // a folder where the plug-in APK goes
        assertTrue(apk.delete() && apk.mkdir());
        // Copying fails when a folder sits where the APK goes, so this init answers 8 instead of
        // 0.
        ChannelInterface.init(activity, true, cb("init again"));
        assertEquals(8, await("init again")[0]);
    }

    @Test
    public void loginAnswersPlatformUserAndLoginRspGoesToPlatform() throws Exception {
        ChannelInterface.login(activity, cb("login"), null);
        Object[] login = await("login");
        assertEquals(0, login[0]);
        // Login answers with the bridge's user as uid and its authorize code as session_id.
        assertEquals(UnionSdkBridgeImpl.USER_ID, ((JSONObject) login[1]).getString("uid"));
        assertEquals(UnionSdkBridgeImpl.authorizeCode(), ((JSONObject) login[1]).getString("session_id"));

        // onLoginRsp passes the token and union user id from the response to the bridge's user
        // info.
        ChannelInterface.onLoginRsp(LOGIN_RSP);
        assertEquals("t42", UnionSdkBridgeImpl.userInfo().getAccess_token());
        assertEquals("u42", UnionSdkBridgeImpl.userInfo().getUnion_user_id());
    }

    @Test
    public void changeUnionUserIdOnLoginRespSendsPlatformUid() throws Exception {
        // Reaches the meta-data Bundle that XmlUtils caches, because the channel reads the flag
        // from it.
        Field cache = XmlUtils.class.getDeclaredField("metaData");
        cache.setAccessible(true);
        Bundle metaData = (Bundle) cache.get(null);
        // Set as the string "true" before the second init, which reads it; finally resets it to
        // boolean false for the other tests.
        metaData.putString("CHANGE_UNION_USER_ID_ON_LOGIN_RESP", "true");
        try {
            ChannelInterface.init(activity, true, cb("init again"));
            await("init again");
        } finally {
            metaData.putBoolean("CHANGE_UNION_USER_ID_ON_LOGIN_RESP", false);
        }
        ChannelInterface.login(activity, cb("login"), null);
        await("login");
        ChannelInterface.onLoginRsp(LOGIN_RSP);
        assertEquals("t42", UnionSdkBridgeImpl.userInfo().getAccess_token());
        // With the flag on at init, the union user id stays the platform user's instead of u42
        // from the response.
        assertEquals(UnionSdkBridgeImpl.USER_ID, UnionSdkBridgeImpl.userInfo().getUnion_user_id());
    }

    @Test
    public void buyHandsOrderToPlatformAndUnpaidGives11() {
        // Logging in first gives the pay info its access token, t42.
        ChannelInterface.onLoginRsp(LOGIN_RSP);
        ChannelInterface.buy(activity, "order1", "role1", "Hero", "30", "s1", "Server 1", "Gems", "p7", "7 gems", 7, 600,
                "http://notify.test/pay", "{\"product_count_limit\":\"5\"}", "label1", cb("buy"));
        // The bridge does not pay by default, so buy answers 11.
        assertEquals(11, await("buy")[0]);
        UnionPayInfo info = UnionSdkBridgeImpl.payInfo();
        // Order, role, server, product, callback URL, token and label map across field by field;
        // union_extend takes product_count_limit from the JSON extra.
        assertEquals(Arrays.asList("order1", "role1", "Hero", "s1", "p7", "Gems", "7 gems", "http://notify.test/pay", "t42", "label1", "5"),
                Arrays.asList(info.getOut_trade_no(), info.getRole_id(), info.getRole_name(), info.getServer_id(),
                        info.getProduct_id(), info.getProduct_name(), info.getProduct_desc(), info.getAsync_callback_url(),
                        info.getAccess_token(), info.getExtend(), info.getUnion_extend()));
        // Amount 7 and charge 600 are passed through, with a rate of 1.
        assertEquals(Arrays.asList(7, 600, 1), Arrays.asList(info.getProduct_amount(), info.getTotal_charge(), info.getRate()));

        // setPaying(true) makes the bridge report a paid order, so buy answers 0.
        UnionSdkBridgeImpl.setPaying(true);
        ChannelInterface.buy(activity, "order2", "role1", "Hero", "30", "s1", "Server 1", "Gems", "p6", "6 gems", 6, 4,
                "http://notify.test/pay", "label2", cb("paid"));
        assertEquals(0, await("paid")[0]);
        // Amount 6 and charge 4 come out at rate 150, and union_extend is empty because this
        // overload carries no JSON extra.
        assertEquals(150, UnionSdkBridgeImpl.payInfo().getRate());
        assertEquals("", UnionSdkBridgeImpl.payInfo().getUnion_extend());
    }

    @Test
    public void logoutAnswers22ThenPlatformLogoutGoesToAccountListener() {
        final List<String> events = new ArrayList<>();
        ChannelInterface.login(activity, cb("login"), new IAccountActionListener() {
            public void preAccountSwitch() {
            }

            public void afterAccountSwitch(int code, JSONObject data) {
            }

            public void onAccountLogout() {
                events.add("logout");
            }

            public void onGuestBind(JSONObject obj) {
            }
        });
        await("login");
        ChannelInterface.logout(activity, cb("logout"));
        // Logout from the game answers 22 and does not call onAccountLogout; only a logout made on
        // the platform's side does.
        assertEquals(22, await("logout")[0]);
        assertTrue(events.isEmpty());
        UnionSdkBridgeImpl.logoutOnPlatform();
        assertEquals(Arrays.asList("logout"), events);
    }

    @Test
    public void realNameAgeAndMiniGame() throws Exception {
        ChannelInterface.realName(activity, cb("realName"));
        Object[] realName = await("realName");
        assertEquals(0, realName[0]);
        // The age is the bridge's AGE, both in the callback's AGE field and from getUserAge().
        assertEquals(UnionSdkBridgeImpl.AGE, ((JSONObject) realName[1]).getInt("AGE"));
        assertEquals(UnionSdkBridgeImpl.AGE, ChannelInterface.getUserAge());

        Map<String, Object> params = new HashMap<>();
        params.put("level", "7");
        ChannelInterface.openMiniGame(params, cb("mini"));
        assertEquals(0, await("mini")[0]);
        // The level from params is the only event argument.
        assertArrayEquals(new String[]{"7"}, UnionSdkBridgeImpl.eventArgs());
        ChannelInterface.openMiniGame((Map<String, Object>) null, cb("mini default"));
        await("mini default");
        // A null map sends "-1".
        assertArrayEquals(new String[]{"-1"}, UnionSdkBridgeImpl.eventArgs());
        ChannelInterface.openMiniGame(cb("mini old"));
        await("mini old");
        // The overload without params sends no arguments at all.
        assertNull(UnionSdkBridgeImpl.eventArgs());
    }

    @Test
    public void onlyActions1235OfUserDataReachPlatform() {
        ChannelInterface.onLoginRsp(LOGIN_RSP);
        // Actions 0 to 6 are each uploaded once for role1; only 1, 2, 3 and 5 reach the bridge, in
        // that order.
        for (int action = 0; action <= 6; action++) {
            HashMap<String, Object> data = new HashMap<>();
            data.put("action", action);
            data.put("roleID", "role1");
            ChannelInterface.uploadUserData(activity, data);
        }
        List<Integer> actions = new ArrayList<>();
        for (JSONObject upload : UnionSdkBridgeImpl.uploads()) {
            actions.add(upload.optInt("action"));
        }
        assertEquals(Arrays.asList(1, 2, 3, 5), actions);
    }

    @Test
    public void lifecycleReachesPlatformUntilDestroy() {
        // Clears the calls made during setup, so only the lifecycle below is recorded.
        UnionSdkBridgeImpl.reset();
        ChannelInterface.onPause(activity);
        ChannelInterface.onStop(activity);
        ChannelInterface.onRestart(activity);
        ChannelInterface.onStart(activity);
        ChannelInterface.onResume(activity);
        ChannelInterface.onActivityResult(activity, 5, Activity.RESULT_OK, null);
        ChannelInterface.onRequestPermissionsResult(activity, 6, new String[0], new int[0]);
        ChannelInterface.onDestroy(activity);
        // A resume after onDestroy is not passed on, so the list ends at onDestroy.
        ChannelInterface.onResume(activity);
        assertEquals(Arrays.asList("onPause", "onStop", "onRestart", "onStart", "onResume", "onActivityResult 5",
                "onRequestPermissionsResult 6", "onDestroy"), UnionSdkBridgeImpl.calls());
    }

    @Test
    public void exitFinishesGameAndEndsProcess() {
        // exit ends with System.exit(0); the blocker turns that into a SecurityException.
        SecurityManager previous = ExitBlocker.block();
        try {
            ChannelInterface.exit(activity, cb("exit"));
            // Runs the work exit posted; System.exit should throw out of it.
            shadowOf(Looper.getMainLooper()).idle();
            fail("System.exit not called");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            // Put back even when an assertion fails, so the block does not outlive this test.
            System.setSecurityManager(previous);
        }
        // Before exiting, the game activity finishes and the process kills its own pid.
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
