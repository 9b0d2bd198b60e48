/*
 * init stores its callback in a static field that login, pay, logout, openRealName, exit and
 * openMiniGame answer through, so init has to come first. Every answer is posted to the main
 * looper, so it arrives after the call has returned. pay reads the paying flag when it is called,
 * not when its answer runs, so calling setPaying afterwards does not change an answer already
 * queued. Lifecycle and ad calls only add to the call list, while uploads are also kept in their
 * own list.
 */
package com.seldalor.launch;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.seldalor.sdk.api.UnionLoginResponse;
import com.seldalor.sdk.api.UnionPayInfo;
import com.seldalor.sdk.api.UnionSdkBridge;
import com.seldalor.sdk.api.UnionSdkCallback;
import com.seldalor.sdk.api.UnionUserInfo;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * STAND-IN for the platform SDK (sign-in and billing service) that the plug-in APK would bring:
 * written from its callers (UnionSdkBridge, UnionSdkCallback, DlhmUnionSdk), it holds one account
 * and answers on the main thread as a platform UI would. init succeeds; login succeeds as
 * USER_ID with a fresh authorize code; pay answers unpaid unless setPaying(true) was called (only
 * tests do); logout, exit and "openMiniGame" answer their callbacks; openRealName answers
 * {"age": AGE}. It keeps what reaches it (calls, pay info, login response, uploads, extra-event
 * arguments) in static fields for tests, as DlhmUnionSdk makes a new instance on each init.
 */
public class UnionSdkBridgeImpl implements UnionSdkBridge {
    public static final String USER_ID = "880001";
    public static final int AGE = 20;

    private static final List<String> sCalls = Collections.synchronizedList(new ArrayList<String>());
    private static final List<JSONObject> sUploads = Collections.synchronizedList(new ArrayList<JSONObject>());
    private static boolean sPaying;
    private static UnionSdkCallback sCallback;
    private static String sAuthorizeCode;
    private static UnionPayInfo sPayInfo;
    private static UnionUserInfo sUserInfo;
    private static String[] sEventArgs;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /** Tests only: clears what was kept and goes back to answering unpaid. */
    public static void reset() {
        sCalls.clear();
        sUploads.clear();
        sPaying = false;
        sAuthorizeCode = null;
        sPayInfo = null;
        sUserInfo = null;
        sEventArgs = null;
    }

    /** Tests only: whether pay answers paid. */
    public static void setPaying(boolean paying) {
        sPaying = paying;
    }

    /** Tests only: the account logs out on the platform's own screen. */
    public static void logoutOnPlatform() {
        sCallback.onLogoutResult();
    }

    public static List<String> calls() {
        return new ArrayList<String>(sCalls);
    }

    public static List<JSONObject> uploads() {
        return new ArrayList<JSONObject>(sUploads);
    }

    public static String authorizeCode() {
        return sAuthorizeCode;
    }

    public static UnionPayInfo payInfo() {
        return sPayInfo;
    }

    public static UnionUserInfo userInfo() {
        return sUserInfo;
    }

    public static String[] eventArgs() {
        return sEventArgs;
    }

    private void answer(Runnable runnable) {
        mMainHandler.post(runnable);
    }

    @Override
    public void init(final UnionSdkCallback unionSdkCallback) {
        sCalls.add("init");
        sCallback = unionSdkCallback;
        answer(new Runnable() {
            @Override
            public void run() {
                unionSdkCallback.onInitResult(true, "");
            }
        });
    }

    @Override
    public void login() {
        sCalls.add("login");
        final UnionLoginResponse response = new UnionLoginResponse();
        response.setUnionUserId(USER_ID);
        response.setUnionUserAccount("player" + USER_ID);
        response.setAuthorizeCode(UUID.randomUUID().toString().replace("-", ""));
        sAuthorizeCode = response.getAuthorizeCode();
        answer(new Runnable() {
            @Override
            public void run() {
                sCallback.onLoginResult(true, "", response);
            }
        });
    }

    @Override
    public void onLoginResponse(UnionUserInfo userInfo) {
        sCalls.add("onLoginResponse");
        sUserInfo = userInfo;
    }

    @Override
    public void pay(UnionPayInfo unionPayInfo) {
        sCalls.add("pay");
        sPayInfo = unionPayInfo;
        final boolean paid = sPaying;
        answer(new Runnable() {
            @Override
            public void run() {
                sCallback.onPayResult(paid, paid ? "" : "unpaid");
            }
        });
    }

    @Override
    public void logout() {
        sCalls.add("logout");
        answer(new Runnable() {
            @Override
            public void run() {
                sCallback.onLogoutResult();
            }
        });
    }

    @Override
    public void openRealName() {
        sCalls.add("openRealName");
        answer(new Runnable() {
            @Override
            public void run() {
                sCallback.onRealNameResult(true, "{\"age\":" + AGE + "}");
            }
        });
    }

    @Override
    public void exit() {
        sCalls.add("exit");
        answer(new Runnable() {
            @Override
            public void run() {
                sCallback.onExitGame();
            }
        });
    }

    @Override
    public void handleExtraEvent(Activity activity, String eventName, String[] params) {
        sCalls.add("handleExtraEvent " + eventName);
        sEventArgs = params;
        if ("openMiniGame".equals(eventName)) {
            answer(new Runnable() {
                @Override
                public void run() {
                    sCallback.onOpenMiniGameResult(0);
                }
            });
        }
    }

    @Override
    public void uploadUserData(JSONObject jsonObject) {
        sCalls.add("uploadUserData");
        sUploads.add(jsonObject);
    }

    /** This platform shows no ads. */
    @Override
    public void openAd() {
        sCalls.add("openAd");
    }

    @Override
    public void onApplicationAttach(Application application) {
        sCalls.add("onApplicationAttach");
    }

    @Override
    public void onApplicationCreate() {
        sCalls.add("onApplicationCreate");
    }

    @Override
    public void onCreate(Activity activity) {
        sCalls.add("onCreate");
    }

    @Override
    public void onStart() {
        sCalls.add("onStart");
    }

    @Override
    public void onRestart() {
        sCalls.add("onRestart");
    }

    @Override
    public void onResume() {
        sCalls.add("onResume");
    }

    @Override
    public void onPause() {
        sCalls.add("onPause");
    }

    @Override
    public void onStop() {
        sCalls.add("onStop");
    }

    @Override
    public void onDestroy() {
        sCalls.add("onDestroy");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        sCalls.add("onActivityResult " + requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        sCalls.add("onRequestPermissionsResult " + requestCode);
    }
}
