/*
 * Receives result notifications from the SDK; most carry a success flag and a message, while the
 * logout and exit calls carry nothing.
 */
package com.seldalor.sdk.api;

public interface UnionSdkCallback {

    void onInitResult(boolean isSuccess, String msg);

    void onLoginResult(boolean isSuccess, String msg, UnionLoginResponse loginResponse);

    void onPayResult(boolean isSuccess, String msg);

    void onLogoutResult();

    void onRealNameResult(boolean isSuccess, String msg);

    void onOpenMiniGameResult(int status);

    void onExitGame();

}
