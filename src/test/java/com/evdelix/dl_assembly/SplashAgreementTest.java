package com.evdelix.dl_assembly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evdelix.h5microdalanshell.H5GameActivity;
import com.evdelix.standin.StandInBackend;
import com.evdelix.testing.ExitBlocker;
import com.evdelix.testing.Idle;
import com.evdelix.union.dl_base.utils.XmlUtils;
import com.evdelix.union.dl_common.utils.DimensionUtil;
import com.evdelix.union.dl_common.utils.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/** The launcher's splash, the agreement dialogs and the agreement page. */
@RunWith(RobolectricTestRunner.class)
public class SplashAgreementTest {

    private static final String RULES = "/v1/agreement/rules";
    private static final String USER_URL = "https://agree.test/user";
    private static final String PRIVATE_URL = "https://agree.test/private";

    @Before
    public void setUp() {
        StandInBackend.ensureStarted();
        StandInBackend.reset();
        // Every test starts with an agreement answer that has a title, a comment, both link texts
        // and URLs, and the permission block; the assertions read these values back from the
        // dialog.
        StandInBackend.put("agreement", "{\"title\":\"T\",\"comment\":\"C\",\"click_agreement\":\"《用户协议》\","
                + "\"click_private\":\"《隐私政策》\",\"url\":\"" + PRIVATE_URL + "\",\"user_agreement_url\":\"" + USER_URL
                + "\",\"permission_hint\":\"P\",\"permission_content\":\"PC\"}");
    }

    @Test
    public void firstLaunchAgreeOpensGameAndNextLaunchSkipsRequest() throws Exception {
        SplashScreenActivity a = launch();
        Dialog d = await("darkhorse_tv_title");
        // Decoded so the bracketed field names can be matched as plain text.
        String rules = URLDecoder.decode(StandInBackend.requests().stream().filter(r -> r.contains(RULES)).findFirst().get(), "UTF-8");
        assertTrue(rules, rules.contains("game[game_id]=121&verify[sdk_type]="));
        assertEquals("T", text(d, "darkhorse_tv_title"));
        assertEquals("C", text(d, "darkhorse_tv_content"));
        assertEquals("点击查看《用户协议》和《隐私政策》", text(d, "darkhorse_tv_tips"));
        ((CheckBox) view(d, "drakhorse_cb_agree")).setChecked(true);
        // With the box ticked, agree closes the dialog at once, with no check hint.
        click(d, "darkhorse_tv_agree");
        assertFalse(d.isShowing());
        assertTrue(PreferenceUtil.getBoolean(a, "checked_evdelix_agreement", false));
        assertGame(a);
        // Reports are posted to /v1/report/action apart from the main flow, so the test waits for
        // them.
        awaitReports(SmartReporter.FIRST_USER_AGREE_PAGE_OPEN, SmartReporter.AGREE_BUTTON_CLICK);

        // A second launch must go straight to the game from the stored flag, without asking for
        // the rules again.
        long asked = count(RULES);
        assertGame(launch());
        assertEquals(asked, count(RULES));
    }

    @Test
    public void agreeUntickedAsksFirst() {
        SplashScreenActivity a = launch();
        Dialog d = await("darkhorse_tv_title");
        // Agree without a ticked box raises the check hint instead of going on.
        click(d, "darkhorse_tv_agree");
        Dialog check = await("dl_agent_check_hint_content");
        assertEquals("请先阅读并同意《用户协议》和《隐私政策》", text(check, "dl_agent_check_hint_content"));
        // Cancel in the hint returns to the agreement dialog, which is still unanswered.
        click(check, "dl_agent_agree_tv_cancel");
        assertFalse(check.isShowing());
        assertTrue(d.isShowing());
        assertNull(shadowOf(a).peekNextStartedActivity());

        click(d, "darkhorse_tv_agree");
        // Agree in the hint counts as consent: the agreement dialog closes and the game starts.
        click(await("dl_agent_check_hint_content"), "dl_agent_agree_agree");
        assertFalse(d.isShowing());
        assertGame(a);
    }

    @Test
    public void refuseConfirmBackThenRefuseAgainEndsApp() {
        SplashScreenActivity a = launch();
        Dialog d = await("darkhorse_tv_title");
        // A first refusal ends nothing; it swaps the dialog for a confirmation.
        click(d, "darkhorse_tv_refuse");
        assertFalse(d.isShowing());
        // Back on the confirmation brings a new agreement dialog, the second request, rather than
        // showing the first one again.
        click(await("dl_agent_agree_tv_back"), "dl_agent_agree_tv_back");
        Dialog second = await("darkhorse_tv_title");
        assertNotSame(d, second);
        // Opening both links here produces the two link-click reports awaited below.
        openLinks(a, second);
        click(second, "darkhorse_tv_agree");
        // Cancels the check hint, then refuses on the second request dialog.
        click(await("dl_agent_agree_tv_cancel"), "dl_agent_agree_tv_cancel");
        click(second, "darkhorse_tv_refuse");
        awaitReports(SmartReporter.REFUSE_BUTTON_CLICK, SmartReporter.SECOND_REQUEST_PAGE_OPEN,
                SmartReporter.SEE_USER_AGREE_TEXT_CONTENT_CLICK, SmartReporter.SEE_PRIVATE_TEXT_CONTENT_CLICK,
                SmartReporter.SECOND_REQUEST_AGREE_CLICK, SmartReporter.SECOND_REQUEST_REFUSE_CLICK);

        // The final confirmation, found by its refuse button.
        Dialog sure = await("dl_agent_agree_refuse");
        // killSelf() ends with System.exit(0): stop it there so the test JVM lives on
        SecurityManager previous = ExitBlocker.block();
        try {
            click(sure, "dl_agent_agree_refuse");
            // Reached only if the click returned without exiting.
            fail("app not ended");
        } catch (SecurityException e) {
            // ExitBlocker turns System.exit(0) into a SecurityException with this message.
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Put back even when an assertion fails, so the block does not outlive this test.
            System.setSecurityManager(previous);
        }
        assertTrue(a.isFinishing());
        // Before exiting, the splash finishes and kills its own pid, as Robolectric records.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void failedRequestIsRetriedAndNoAgreementGoesOn() {
        // With the backend down, every rules request fails. The splash retries on a delay, so at
        // least three requests must appear while no screen starts.
        StandInBackend.setDown(true);
        SplashScreenActivity a = launch();
        until(() -> count(RULES) >= 3);
        assertNull(shadowOf(a).peekNextStartedActivity());
        StandInBackend.setDown(false);
        // Once the backend is back, a later retry succeeds and shows the dialog.
        Dialog d = await("darkhorse_tv_title");
        d.dismiss();

        Bundle meta = metaData();
        // DL_APPID is stored as an Integer; it is kept here so finally can put it back.
        Object appId = meta.get("DL_APPID");
        // With an empty app id, the rules request is sent without game_id, as checked below.
        meta.putString("DL_APPID", "");
        // An answer with ret 0 shows no dialog; the splash goes straight to the game.
        StandInBackend.answer(RULES, "{\"ret\":0,\"msg\":\"off\",\"content\":{}}");
        try {
            assertGame(launch());
        } finally {
            meta.putInt("DL_APPID", (Integer) appId);
        }
        String last = StandInBackend.requests().stream().filter(r -> r.contains(RULES)).reduce((x, y) -> y).get();
        assertFalse(last, last.contains("game_id"));

        // An answer with ret 1 and url "0" shows no new dialog either. The latest dialog stays the
        // one dismissed above, and the launch makes exactly one rules request before the game
        // starts.
        StandInBackend.answer(RULES, "{\"ret\":1,\"msg\":\"\",\"content\":{\"url\":\"0\",\"user_agreement_url\":\"" + USER_URL + "\"}}");
        long asked = count(RULES);
        assertGame(launch());
        assertEquals(asked + 1, count(RULES));
        assertSame(d, ShadowDialog.getLatestDialog());
    }

    @Test
    public void linksOpenAgreePageAndLocalUrlsReplaceThem() throws Exception {
        SplashScreenActivity a = launch();
        Dialog d = await("darkhorse_tv_title");
        // Link text maps to the intent each link started; both must point at the backend's URLs.
        Map<String, Intent> links = openLinks(a, d);
        assertEquals(USER_URL, links.get("《用户协议》").getStringExtra("url_action_key"));
        assertEquals(PRIVATE_URL, links.get("《隐私政策》").getStringExtra("url_action_key"));

        // Builds the agreement page from the intent the user-agreement link started.
        AgreeWebActivity web = Robolectric.buildActivity(AgreeWebActivity.class, links.get("《用户协议》")).setup().get();
        WebView webView = web.findViewById(AgentResUtils.getViewId(web, "agree_webview"));
        // The page loads the url_action_key extra unchanged.
        assertEquals(USER_URL, shadowOf(webView).getLastLoadedUrl());
        web.findViewById(AgentResUtils.getViewId(web, "dl_agent_image_back")).performClick();
        assertTrue(web.isFinishing());

        d.dismiss();
        Bundle meta = metaData();
        // With USRE_LOCAL_URL true, the links take PRIVATE_URL and USER_AGREEMENT_URL from
        // meta-data instead of the backend's URLs.
        meta.putBoolean("USRE_LOCAL_URL", true);
        meta.putString("PRIVATE_URL", "file:///android_asset/private.html");
        meta.putString("USER_AGREEMENT_URL", "file:///android_asset/user.html");
        // Without this, XmlUtils would keep serving its earlier Bundle.
        clearXmlCache();
        try {
            SplashScreenActivity b = launch();
            links = openLinks(b, await("darkhorse_tv_title"));
            assertEquals("file:///android_asset/user.html", links.get("《用户协议》").getStringExtra("url_action_key"));
            assertEquals("file:///android_asset/private.html", links.get("《隐私政策》").getStringExtra("url_action_key"));
        } finally {
            // Puts back the values the other tests expect and drops the cache again.
            meta.putBoolean("USRE_LOCAL_URL", false);
            meta.putString("PRIVATE_URL", "");
            meta.putString("USER_AGREEMENT_URL", "");
            clearXmlCache();
        }
    }

    @Test
    public void permissionBlockShowsAtFixedHeightInLandscape() {
        SplashScreenActivity a = launch();
        // Robolectric does not apply the manifest's screenOrientation
        a.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        Dialog d = await("darkhorse_tv_title");
        assertEquals(View.VISIBLE, view(d, "dk_ll_splash_permission").getVisibility());
        assertEquals("P", text(d, "dk_tv_splash_permission_title"));
        assertEquals("PC", text(d, "dk_tv_splash_permission_content"));
        // In landscape the content area gets a fixed height of 260 dp, converted to pixels with
        // DimensionUtil.
        assertEquals(DimensionUtil.dp2px(a, 260f), view(d, "ll_splash_content").getLayoutParams().height);
    }

    private static SplashScreenActivity launch() {
        return Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
    }

    /** Waits while the clock runs on: the splash time and the retries are posted with delays. */
    private static void until(Callable<Boolean> condition) {
        Idle.until(() -> {
            // Each poll advances the paused main looper by 100 ms, so delayed posts fire without
            // real waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.call();
        });
    }

    private static Dialog await(String viewName) {
        until(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // The dialog must be showing and must contain the named view; this tells apart dialogs
            // that replace one another.
            return d != null && d.isShowing() && d.findViewById(AgentResUtils.getViewId(d.getContext(), viewName)) != null;
        });
        // Reads the latest dialog again; by now it is the one that matched.
        return ShadowDialog.getLatestDialog();
    }

    private static View view(Dialog d, String name) {
        return d.findViewById(AgentResUtils.getViewId(d.getContext(), name));
    }

    private static String text(Dialog d, String name) {
        return ((TextView) view(d, name)).getText().toString();
    }

    private static void click(Dialog d, String name) {
        view(d, name).performClick();
    }

    private static void assertGame(Activity a) {
        until(() -> shadowOf(a).peekNextStartedActivity() != null);
        // getNextStartedActivity removes the intent, so a second check on the same activity would
        // wait for a new one.
        assertEquals(H5GameActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    private static long count(String path) {
        // Counts every recorded request since reset() whose text contains the path.
        return StandInBackend.requests().stream().filter(r -> r.contains(path)).count();
    }

    private static void awaitReports(String... tags) {
        until(() -> {
            for (String tag : tags) {
                // A report counts only when it is a POST to /v1/report/action whose text contains
                // the tag.
                if (StandInBackend.requests().stream().noneMatch(r -> r.startsWith("POST /v1/report/action") && r.contains(tag))) {
                    return false;
                }
            }
            return true;
        });
    }

    /** Clicks each link of the dialog's tips; link text -> the AgreeWebActivity intent it started. */
    private static Map<String, Intent> openLinks(Activity a, Dialog d) {
        TextView tips = (TextView) view(d, "darkhorse_tv_tips");
        Spanned text = (Spanned) tips.getText();
        Map<String, Intent> links = new HashMap<>();
        // Each ClickableSpan is one link. Its intent is taken from the shadow right after the
        // click, so the next span's intent is not mixed up with it.
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            span.onClick(tips);
            Intent intent = shadowOf(a).getNextStartedActivity();
            assertEquals(AgreeWebActivity.class.getName(), intent.getComponent().getClassName());
            links.put(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString(), intent);
        }
        // Exactly two links, one per agreement.
        assertEquals(2, links.size());
        return links;
    }

    /** The installed package's meta-data (getApplicationInfo hands out copies of it). */
    private static Bundle metaData() {
        Context app = RuntimeEnvironment.getApplication();
        // Robolectric's internal package info holds the Bundle the app reads, so edits made here
        // reach later reads.
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
    }

    /** XmlUtils keeps the meta-data Bundle in a static field: drop it so the next read sees the changes. */
    private static void clearXmlCache() throws Exception {
        for (Field f : XmlUtils.class.getDeclaredFields()) {
            // Clears every static Bundle field, whatever its name.
            if (Modifier.isStatic(f.getModifiers()) && f.getType() == Bundle.class) {
                f.setAccessible(true);
                f.set(null, null);
            }
        }
    }
}
