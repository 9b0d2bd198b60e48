/*
 * Builds H5GameActivity under Robolectric and checks the path from start-up to a loaded game page.
 * On that path the screen calls init and login on the bridge, requests the model list and the game
 * URL, and then loads that URL with the login result in its query. The helpers find the web view
 * as the first child of the content view's first container and wait until it has a request URL.
 * The backend's x5_models list picks the X5 web view over the system one, and a forced update
 * dialog holds back the login.
 */
package com.evdelix.h5microdalanshell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.net.Uri;
import android.os.Build;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.evdelix.h5microdalanshell.webview.IWebView;
import com.evdelix.h5microdalanshell.webview.impl.SystemGameWebview;
import com.evdelix.h5microdalanshell.webview.impl.X5GameWebview;
import com.evdelix.standin.StandInBackend;
import com.evdelix.testing.Idle;
import com.seldalor.launch.UnionSdkBridgeImpl;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class H5GameActivityTest {

    /**
     * Every test must set this, because tearDown reads it.
     */
    private ActivityController<H5GameActivity> controller;

    @Before
    public void setUp() {
        StandInBackend.ensureStarted();
        StandInBackend.reset();
        UnionSdkBridgeImpl.reset();
    }

    @After
    public void tearDown() {
        // its receivers are in the process-wide LocalBroadcastManager
        if (!controller.get().isDestroyed()) {
            controller.destroy();
        }
    }

    /** The web view the game screen shows, null before it is made. */
    static IWebView webView(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The layout holds one container whose first child, once added, is the game web view.
        ViewGroup container = (ViewGroup) content.getChildAt(0);
        return container.getChildCount() == 0 ? null : (IWebView) container.getChildAt(0);
    }

    /** Waits until the game screen has loaded a game URL. */
    static IWebView loaded(final Activity activity) {
        // The view appears before its URL is set, so the test waits for both.
        Idle.until(() -> webView(activity) != null && webView(activity).getRequestUrl() != null);
        return webView(activity);
    }

    /**
     * Counts every recorded request since reset() whose text contains the path part.
     */
    static int count(String pathPart) {
        int n = 0;
        for (String request : StandInBackend.requests()) {
            n += request.contains(pathPart) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void initsLogsInAndLoadsTheGameUrlWithTheLoginResult() {
        controller = Robolectric.buildActivity(H5GameActivity.class).setup();
        IWebView web = loaded(controller.get());

        assertTrue(web instanceof SystemGameWebview);
        // The system web view never allows mixed content.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, ((WebView) web).getSettings().getMixedContentMode());
        Uri url = Uri.parse(web.getRequestUrl());
        assertEquals("/h5/121/index.html", url.getPath());
        // The query carries a notch height of 0 here, plus the bridge's uid and authorize code
        // from login.
        assertEquals("0", url.getQueryParameter("notch_height"));
        assertEquals(UnionSdkBridgeImpl.USER_ID, url.getQueryParameter("uid"));
        assertEquals(UnionSdkBridgeImpl.authorizeCode(), url.getQueryParameter("session_id"));
        assertEquals(web.getRequestUrl(), shadowOf((WebView) web).getLastLoadedUrl());
        List<String> calls = UnionSdkBridgeImpl.calls();
        // init must come before login on the bridge.
        assertTrue(calls.toString(), calls.indexOf("init") >= 0 && calls.indexOf("init") < calls.indexOf("login"));
        // Each request is made once per start.
        assertEquals(1, count("/v1/game/mobileModel"));
        assertEquals(1, count("/v1/getGameUrl"));

        // the page's end hides the progress dialog shown while it loads
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Robolectric does not run the page, so the client's onPageFinished is called by hand.
        shadowOf((WebView) web).getWebViewClient().onPageFinished((WebView) web, web.getRequestUrl());
        Idle.until(() -> !ShadowDialog.getLatestDialog().isShowing());

        controller.pause().stop().destroy();
        calls = UnionSdkBridgeImpl.calls();
        // Pausing, stopping and destroying the screen are passed on to the bridge.
        assertTrue(calls.toString(), calls.containsAll(Arrays.asList("onPause", "onStop", "onDestroy")));
    }

    @Test
    public void aNewGameScreenGetsItsOwnProgressDialog() {
        ActivityController<H5GameActivity> first = Robolectric.buildActivity(H5GameActivity.class).setup();
        loaded(first.get());
        first.pause().stop().destroy();
        controller = Robolectric.buildActivity(H5GameActivity.class).setup();
        loaded(controller.get());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's context wraps the new activity, not the destroyed first one.
        assertEquals(controller.get(), ((ContextWrapper) dialog.getContext()).getBaseContext());
    }

    @Test
    public void logoutOnThePlatformsOwnScreenLogsInAgainAndReloads() {
        controller = Robolectric.buildActivity(H5GameActivity.class).setup();
        final WebView web = (WebView) loaded(controller.get());
        // Loads a blank page so the reload below can be seen.
        web.loadUrl("about:blank");

        // A logout on the platform's side makes the screen log in again and fetch the game URL a
        // second time.
        UnionSdkBridgeImpl.logoutOnPlatform();
        Idle.until(() -> shadowOf(web).getLastLoadedUrl().contains("/h5/121/index.html"));
        List<String> calls = UnionSdkBridgeImpl.calls();
        assertEquals(calls.toString(), 2, calls.stream().filter("login"::equals).count());
        assertEquals(2, count("/v1/getGameUrl"));
    }

    @Test
    public void forcedUpdateDialogHoldsTheLoginAndGoesWithTheGameScreen() {
        StandInBackend.put("update", "{\"version_code\":99,\"version_name\":\"9.9\",\"force\":1,\"content\":\"must\"}");
        controller = Robolectric.buildActivity(H5GameActivity.class).setup();
        // The forced update dialog shows before any login.
        Idle.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog update = ShadowDialog.getLatestDialog();
        assertFalse(UnionSdkBridgeImpl.calls().contains("login"));

        controller.pause().stop().destroy();
        // Destroying the screen dismisses its update dialog.
        assertFalse(update.isShowing());
    }

    @Test
    public void usesX5WhenTheBackendNamesThisModel() {
        // Lists this device's model so that the X5 web view is chosen.
        StandInBackend.put("x5_models", "[\"" + Build.MODEL + "\"]");
        controller = Robolectric.buildActivity(H5GameActivity.class).setup();
        IWebView web = loaded(controller.get());

        assertTrue(web instanceof X5GameWebview);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, ((X5GameWebview) web).getSettings().getMixedContentMode());
        // The X5 view is created on the activity itself.
        assertEquals(controller.get(), web.getContext());
        assertEquals("/h5/121/index.html", Uri.parse(web.getRequestUrl()).getPath());
    }
}
