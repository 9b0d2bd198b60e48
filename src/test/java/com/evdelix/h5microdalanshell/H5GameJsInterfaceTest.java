package com.evdelix.h5microdalanshell;

import static com.evdelix.h5microdalanshell.H5GameActivityTest.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.webkit.WebView;

import com.evdelix.h5microdalanshell.webview.impl.H5GameJsInterface;
import com.evdelix.standin.StandInBackend;
import com.evdelix.testing.Idle;
import com.evdelix.union.dl_base.channelapi.ChannelInterface;
import com.evdelix.union.dl_base.channelapi.bean.ItemInfo;
import com.evdelix.union.dl_common.common.UnionSdkInfo;
import com.seldalor.launch.UnionSdkBridgeImpl;
import com.seldalor.sdk.api.UnionPayInfo;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The bridge called as the game page calls it. */
@RunWith(RobolectricTestRunner.class)
public class H5GameJsInterfaceTest {

    /**
     * Name/value pairs in page() order; the buy test checks each value arriving in UnionPayInfo,
     * including "6" and "600" read back as the numbers 6 and 600.
     */
    private static final String[] ORDER = {"order_id", "o1", "role_uid", "r1", "role_name", "hero", "server_id", "s1",
            "product_name", "gems", "product_id", "p1", "product_count", "6", "real_pay_money", "600",
            "notify_url", "http://notify", "extra_data", "x1"};

    private ActivityController<H5GameActivity> game;
    private WebView web;
    private H5GameJsInterface bridge;

    @Before
    public void setUp() {
        StandInBackend.ensureStarted();
        StandInBackend.reset();
        UnionSdkBridgeImpl.reset();
        game = Robolectric.buildActivity(H5GameActivity.class).setup();
        web = (WebView) H5GameActivityTest.loaded(game.get());
        // The bridge is the object the activity registered on its web view under INTERFACE_NAME,
        // so the tests call the very instance the page would reach.
        bridge = (H5GameJsInterface) shadowOf(web).getJavascriptInterface(H5GameJsInterface.INTERFACE_NAME);
    }

    @After
    public void tearDown() {
        // its receivers are in the process-wide LocalBroadcastManager
        game.destroy();
    }

    /** The page's argument: {"params": fields as JSON text, "method": callback name}. */
    private static String page(String method, String... fields) throws Exception {
        // fields alternate name and value, so an odd count would throw on fields[i + 1].
        JSONObject params = new JSONObject();
        for (int i = 0; i < fields.length; i += 2) {
            params.put(fields[i], fields[i + 1]);
        }
        // params is nested as JSON text, not as an object: page("onBuy", "uid", "u") gives
        // {"params":"{\"uid\":\"u\"}","method":"onBuy"}, and a null method leaves the "method" key
        // out, as org.json's put removes a key given null.
        return new JSONObject().put("params", params.toString()).put("method", method).toString();
    }

    private String lastUrl() {
        return shadowOf(web).getLastLoadedUrl();
    }

    /** What the page's callback received, from the last "javascript:method(...)" load. */
    private JSONObject callback(String method) throws Exception {
        String url = lastUrl();
        assertTrue(url, url.startsWith("javascript:" + method + "("));
        // 12 is the length of "javascript:" plus "(", and the closing ")" is dropped: for
        // "javascript:onLogout({\"ret\":1})" the JSON starts at index 8 + 12 = 20.
        return new JSONObject(url.substring(method.length() + 12, url.length() - 1));
    }

    @Test
    public void onLoginRspLogsTheGameIn() throws Exception {
        // Checks the starting state so the later assertion proves the login came from onLoginRsp.
        assertFalse(ChannelInterface.isLogined());
        bridge.onLoginRsp(page(null, "uid", UnionSdkBridgeImpl.USER_ID, "token", "tk1"));

        assertTrue(ChannelInterface.isLogined());
        assertEquals("tk1", UnionSdkBridgeImpl.userInfo().getAccess_token());
        // The login report goes out on another thread, so the test waits for exactly one request
        // to that path.
        Idle.until(() -> count("/v1/report/login") == 1);
    }

    @Test
    public void buyReachesThePayAndCallsThePageBack() throws Exception {
        // The URL loaded during setUp; any callback load would replace it.
        String gameUrl = lastUrl();
        bridge.buy(page("alert(1);onBuy", ORDER));
        Idle.until(() -> UnionSdkBridgeImpl.calls().contains("pay"));
        // The pay call can be recorded before its callback is posted, so the main looper is idled
        // once more to let any pending load run before comparing.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("a callback name that is not a JS name is not called", gameUrl, lastUrl());

        // A dotted name passes, and the page receives ret 0.
        bridge.buy(page("game.onBuy", ORDER));
        Idle.until(() -> lastUrl().startsWith("javascript:game.onBuy("));
        assertEquals(0, callback("game.onBuy").getInt("ret"));
        // The ORDER fields map as order_id to out trade number, product_count to amount,
        // real_pay_money to total charge, notify_url to the async callback URL and extra_data to
        // extend.
        UnionPayInfo pay = UnionSdkBridgeImpl.payInfo();
        assertEquals("o1", pay.getOut_trade_no());
        assertEquals("p1", pay.getProduct_id());
        assertEquals("gems", pay.getProduct_name());
        assertEquals(6, pay.getProduct_amount());
        assertEquals(600, pay.getTotal_charge());
        assertEquals("r1", pay.getRole_id());
        assertEquals("s1", pay.getServer_id());
        assertEquals("http://notify", pay.getAsync_callback_url());
        assertEquals("x1", pay.getExtend());
    }

    @Test
    public void games169And170AreNotCalledBackWhenUnpaid() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (String gameId : new String[] {"169", "170"}) {
            // Each id is written into the app's manifest meta-data, and the SDK is initialised
            // again so UnionSdkInfo reads it.
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                    .applicationInfo.metaData.putString("DL_GAME_ID", gameId);
            UnionSdkInfo.getInstance().initSdk(app);
            // Clears the recorded calls so the wait below sees this round's pay, not the previous
            // one's.
            UnionSdkBridgeImpl.reset();
            String before = lastUrl();
            bridge.buy(page("onBuy", ORDER));
            Idle.until(() -> UnionSdkBridgeImpl.calls().contains("pay"));
            shadowOf(Looper.getMainLooper()).idle();
            // The game id is the failure message; the last load must still be the one from before
            // the buy.
            assertEquals(gameId, before, lastUrl());
        }
    }

    @Test
    public void uploadsReachTheChannelAsActions() throws Exception {
        // The uploads are made as a logged-in user.
        bridge.onLoginRsp(page(null, "uid", UnionSdkBridgeImpl.USER_ID, "token", "tk1"));
        for (String action : new String[] {"1", "2", "3"}) {
            bridge.uploadUserData(page(null, "action", action, "role_id", "r1", "server_id", "s1", "role_level", "9"));
        }
        List<JSONObject> uploads = UnionSdkBridgeImpl.uploads();
        assertEquals(3, uploads.size());
        for (int i = 0; i < 3; i++) {
            // Actions arrive as numbers in order 1 to 3, and role_id and server_id become roleID
            // and serverID.
            assertEquals(i + 1, uploads.get(i).getInt("action"));
            assertEquals("r1", uploads.get(i).getString("roleID"));
            assertEquals("s1", uploads.get(i).getString("serverID"));
        }

        // Buy data fills the ItemInfo singleton with parsed numbers and sends no upload of its
        // own, so the count stays 3.
        bridge.uploadBuyData(page(null, "item_name", "sword", "item_count", "2", "consume_coin", "60"));
        assertEquals("sword", ItemInfo.getInstance().getItemName());
        assertEquals(2, ItemInfo.getInstance().getItemCount());
        assertEquals(60, ItemInfo.getInstance().getConsumeCoin());
        assertEquals(3, UnionSdkBridgeImpl.uploads().size());
    }

    @Test
    public void logoutCallsBackAndLogsInAgain() throws Exception {
        // the new login's game URL request is answered with ret 0, so the callback stays the last load
        StandInBackend.answer("/v1/getGameUrl", "{\"ret\":0,\"msg\":\"held\",\"content\":{}}");
        // A logout argument carries only the callback name, with no params.
        bridge.logout("{\"method\":\"onLogout\"}");
        // Two requests: the one made when the activity started and the one from the login that
        // follows logout.
        Idle.until(() -> count("/v1/getGameUrl") == 2);

        // Logout answers the page with ret 1.
        assertEquals(1, callback("onLogout").getInt("ret"));
        List<String> calls = UnionSdkBridgeImpl.calls();
        // lastIndexOf finds the login that follows the logout, not any earlier one.
        assertTrue(calls.toString(), calls.lastIndexOf("login") > calls.indexOf("logout"));
    }

    @Test
    public void onReloadGameLogsInAgainAndReloads() {
        final String first = lastUrl();
        bridge.onReloadGame();
        // Waits for the reloaded game URL to replace the first.
        Idle.until(() -> !lastUrl().equals(first));

        // The new game URL carries the authorize code as its session_id parameter.
        assertEquals(UnionSdkBridgeImpl.authorizeCode(), Uri.parse(lastUrl()).getQueryParameter("session_id"));
        assertEquals(2, count("/v1/getGameUrl"));
    }

    @Test
    public void getDeviceInfoReturnsTheDeviceAsJson() throws Exception {
        // Returned straight from the call, not through a page callback.
        JSONObject device = new JSONObject(bridge.getDeviceInfo());
        assertEquals(Build.MODEL, device.getString("model"));
        assertEquals("android", device.getString("os_type"));
    }
}
