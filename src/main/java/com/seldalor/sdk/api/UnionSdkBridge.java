/*
 * Declares the calls a union SDK implementation must accept: Android application and activity
 * lifecycle hooks, plus account, payment, real-name, data upload, exit and ad actions.
 */
package com.seldalor.sdk.api;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.json.JSONObject;

public interface UnionSdkBridge {

    void onApplicationAttach(Application application);

    // 声明周期方法
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onApplicationCreate();

    void onCreate(Activity activity);

    void onDestroy();

    void onPause();

    void onRestart();

    void onResume();

    void onStart();

    void onStop();

    /**
     * Carries events outside the fixed set by name, with their arguments passed as a string array.
     */
    void handleExtraEvent(Activity activity, String eventName, String[] params);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    // 全局方法
    void init(UnionSdkCallback unionSdkCallback);

    void login();

    void onLoginResponse(UnionUserInfo userInfo);

    void logout();

    void openRealName();

    void pay(UnionPayInfo unionPayInfo);

    void uploadUserData(JSONObject jsonObject);

    void exit();

    void openAd();
}
