/*
 * Bridges the union channel SDK reached through DlhmUnionSdk to the SingleSDK channel interface.
 * init must run first: it keeps the activity, starts the SDK and registers one callback whose
 * methods answer the IDispatcherCb fields that login, logout, buy, openMiniGame and realName store
 * before calling the SDK. After login, the game server's response passes through onLoginRsp, which
 * saves the token and user id, hands them to the SDK and lets buy attach the token to payments.
 * Lifecycle, permission and activity-result events are forwarded to the SDK alongside the
 * superclass, and the real-name age is cached for getUserAge.
 */
package com.evdelix.evdelix_template_sdk_new;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.evdelix.union.dl_base.channelapi.SingleSDKChannelAPI;
import com.evdelix.union.dl_base.channelapi.bean.DLUserInfo;
import com.evdelix.union.dl_base.interfaces.IAccountActionListener;
import com.evdelix.union.dl_base.interfaces.IDispatcherCb;
import com.evdelix.union.dl_common.utils.DlUnionConstants;
import com.evdelix.union.dl_common.utils.JsonMaker;
import com.evdelix.union.dl_common.utils.LogUtil;
import com.evdelix.union.dl_common.utils.PreferenceUtil;
import com.seldalor.sdk.DlhmUnionSdk;
import com.seldalor.sdk.api.UnionLoginResponse;
import com.seldalor.sdk.api.UnionPayInfo;
import com.seldalor.sdk.api.UnionSdkCallback;
import com.seldalor.sdk.api.UnionUserInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EvdelixTemplateChannelAPI extends SingleSDKChannelAPI.SingleSDK {
    /**
     * Result callbacks saved by the request methods and read by the SDK callback registered in
     * init; logoutCb, miniGameCb and realNameCb are null-checked there, while loginCb and payCb
     * are called directly, so login or buy must come before the matching SDK result.
     */
    private IDispatcherCb loginCb;
    private IDispatcherCb logoutCb;
    private IDispatcherCb payCb;
    private IDispatcherCb miniGameCb;
    private IDispatcherCb realNameCb;
    private Activity mActivity;
    /**
     * Set by onLoginRsp from the server's login response and copied into each UnionPayInfo by buy;
     * null until the first onLoginRsp that finds a token.
     */
    private String accessToken;
    private String union_user_id;
    /**
     * Last age from a real-name result; stays 0 until a result carrying an age key arrives, and
     * keeps its previous value when a later result lacks one.
     */
    private int mAge;
    /**
     * One instance reused across logins; onLoginRsp overwrites its token and user id and hands the
     * same object to the SDK each time.
     */
    private UnionUserInfo unionUserInfo = new UnionUserInfo();

    /**
     * 初始化SDK
     */
    @Override
    public void init(final Activity activity, boolean isDebug, final IDispatcherCb initCb) {
        LogUtil.d("UnionRebuild init");
        // Kept for openMiniGame, which has no activity parameter, and for onExitGame, which
        // finishes it.
        mActivity = activity;
        PreferenceUtil.putBoolean(activity, "permission_can_request", false);
        // The SDK receives onCreate with the activity before init registers the callback below.
        DlhmUnionSdk.getInstance().onCreate(activity);
        // This single callback receives every SDK result for the life of the process; each branch
        // forwards to the callback field stored by the matching request method.
        DlhmUnionSdk.getInstance().init(new UnionSdkCallback() {
                    @Override
                    public void onInitResult(boolean result, String errmsg) {
                        if (result) {
                            LogUtil.d("UnionRebuild init onSuccess");
                            initCb.onFinished(DlUnionConstants.ErrorCode.ERR_OK, null);
                        } else {
                            LogUtil.d("UnionRebuild init onFailure : " + errmsg);
                            initCb.onFinished(DlUnionConstants.ErrorCode.INIT_FAIL, null);
                        }
                    }

                    @Override
                    public void onLoginResult(boolean result, String errmsg, UnionLoginResponse unionLoginResponse) {
                        if (result) {
                            LogUtil.i("UnionRebuild login success");
                            // The SDK's authorize code becomes the session ID and its union user
                            // id the uid; the name is left empty, the inherited dLUserInfo is
                            // replaced on each success, and the inherited mChannelId identifies
                            // the channel in the response.
                            String token = unionLoginResponse.getAuthorizeCode();
                            dLUserInfo = new DLUserInfo();
                            dLUserInfo.uid = unionLoginResponse.getUnionUserId();
                            dLUserInfo.name = "";
                            dLUserInfo.sessionID = token;
                            JSONObject userInfo = JsonMaker.makeLoginResponse(dLUserInfo.uid, dLUserInfo.name, dLUserInfo.sessionID, mChannelId, false, "");
                            loginCb.onFinished(DlUnionConstants.ErrorCode.ERR_OK, userInfo);
                        } else {
                            // 联运错误信息：errmsg
                            LogUtil.d("UnionRebuild login onFailure : " + errmsg);
                            loginCb.onFinished(DlUnionConstants.ErrorCode.ERR_FAIL, null);
                        }
                    }

                    @Override
                    public void onLogoutResult() {
                        LogUtil.d("UnionRebuild setLogoutCallBack onSuccess");
                        // 此次为退出回调，在logout()方法中赋值CallBack
                        if (logoutCb != null) {
                            LogUtil.d("UnionRebuild logoutCb");
                            logoutCb.onFinished(DlUnionConstants.ErrorCode.LOGOUT_SUCCESS, null);
                            logoutCb = null;
                        } else if (accountActionListener != null) {
                            LogUtil.d("UnionRebuild accountActionListener");
                            accountActionListener.onAccountLogout();
                        }
                    }

                    @Override
                    public void onPayResult(boolean result, String errmsg) {
                        // 支付 SDK 的回调结果
                        if (result) {
                            // 支付成功
                            LogUtil.d("UnionRebuild buy onSuccess");
                            payCb.onFinished(DlUnionConstants.ErrorCode.ERR_OK, null);
                        } else {
                            // 支付失败 失败信息： errmsg
                            LogUtil.d("UnionRebuild buy onFailure : " + errmsg);
                            payCb.onFinished(DlUnionConstants.ErrorCode.ERR_PAY_FAIL, null);
                        }
                    }

                    @Override
                    public void onExitGame() {
                        // 关闭游戏
                        mActivity.finish();
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                    }

                    @Override
                    public void onOpenMiniGameResult(int resultCode) {
                        if (miniGameCb != null) {
                            // The SDK's result code is passed through unchanged as the dispatcher
                            // error code.
                            miniGameCb.onFinished(resultCode, null);
                        }
                    }

                    @Override
                    public void onRealNameResult(boolean isPass, String content) {
                        // content is expected to be JSON; if it fails to parse, the exception is
                        // printed and mAge keeps its old value. For example {"age":17} sets mAge
                        // to 17, while {} leaves it unchanged.
                        try {
                            JSONObject json = new JSONObject(content);
                            if (json.has("age")) {
                                mAge = json.optInt("age");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (realNameCb != null) {
                            // The reply carries the current mAge under the upper-case key AGE even
                            // when the check failed; isPass alone chooses ERR_OK or ERR_FAIL.
                            JSONObject json = new JSONObject();
                            try {
                                json.put("AGE", mAge);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            realNameCb.onFinished(isPass ? DlUnionConstants.ErrorCode.ERR_OK : DlUnionConstants.ErrorCode.ERR_FAIL, json);
                        }
                    }
                }
        );
    }

    /**
     * 显示登录页面，成功返回用户信息
     */
    @Override
    public void login(Activity activity, IDispatcherCb cb, IAccountActionListener accountActionListener) {
        // super.login runs first with the listener, and loginCb is stored before the SDK is
        // started so the callback in init finds it.
        super.login(activity, cb, accountActionListener);
        loginCb = cb;
        LogUtil.d("UnionRebuild  login");
        // 调用SDK的login接口拉起登录
        DlhmUnionSdk.getInstance().login();
    }

    /**
     * 退出登录
     */
    @Override
    public void logout(Activity activity, IDispatcherCb cb) {
        LogUtil.d("UnionRebuild logout");
        // 保存退出回调，在onLogoutResult中回调
        logoutCb = cb;
        DlhmUnionSdk.getInstance().logout();
    }

    /**
     * 支付
     */
    @Override
    public void buy(final Activity activity, String payParams, String roleId, String roleName, String roleLevel, String serverId, String serverName, String productName, String productId, String productDesc, int price, int currencyAmount, String callbackUrl, String extension, IDispatcherCb cb) {
        payCb = cb;
        UnionPayInfo unionPayInfo = new UnionPayInfo();
        // payParams serves as both the out trade number and the extend field; currencyAmount is
        // the total charge and price the product amount.
        unionPayInfo.setOut_trade_no(payParams);
        unionPayInfo.setTotal_charge(currencyAmount);
        // accessToken comes from the latest onLoginRsp; a purchase before it sends null.
        unionPayInfo.setAccess_token(accessToken);
        unionPayInfo.setAsync_callback_url(callbackUrl);
        unionPayInfo.setProduct_id(productId);
        unionPayInfo.setProduct_name(productName);
        unionPayInfo.setProduct_amount(price);
        unionPayInfo.setProduct_desc(productDesc);
        // 计算 出商品与游戏币的比例
        unionPayInfo.setRate(price * 100 / currencyAmount);
        unionPayInfo.setRole_id(roleId);
        unionPayInfo.setRole_name(roleName);
        unionPayInfo.setServer_id(serverId);
        unionPayInfo.setExtend(payParams);
        DlhmUnionSdk.getInstance().pay(unionPayInfo);
    }

    /**
     * 退出游戏（弹出退出框）
     */
    @Override
    public void exit(Activity activity, IDispatcherCb cb) {
        LogUtil.d("UnionRebuild exit");
        // cb is not used; closing happens in onExitGame of the init callback.
        DlhmUnionSdk.getInstance().exit();
    }

    @Override
    public boolean onLoginRsp(String rsp) {
        LogUtil.d("UnionRebuild loginRsp >>>>>>" + rsp);
        try {
            JSONObject object = new JSONObject(rsp);
            // Expects {"loginInfo":{"token":...,"uid":...}}; getString throws on a missing key and
            // the catch skips the SDK hand-off, so if only uid is missing accessToken is already
            // updated while union_user_id keeps its old value.
            JSONObject jsonObject = object.getJSONObject("loginInfo");
            accessToken = jsonObject.getString("token");
            union_user_id = jsonObject.getString("uid");
            LogUtil.d("union_user_id = " + union_user_id);
            unionUserInfo.setAccess_token(accessToken);
            unionUserInfo.setUnion_user_id(union_user_id);
            DlhmUnionSdk.getInstance().onLoginResponse(unionUserInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // super.onLoginRsp runs whether or not parsing succeeded, and its result is returned.
        return super.onLoginRsp(rsp);
    }

    @Override
    public void onResume(Activity activity, IDispatcherCb cb) {
        LogUtil.d("UnionRebuild onResume");
        // Each lifecycle hook forwards to the SDK before super, except onRestart, which calls
        // super first.
        DlhmUnionSdk.getInstance().onResume();
        super.onResume(activity, cb);
    }

    @Override
    public void onPause(Activity activity) {
        LogUtil.d("UnionRebuild onPause");
        DlhmUnionSdk.getInstance().onPause();
        super.onPause(activity);
    }

    @Override
    public void onStart(Activity activity) {
        LogUtil.d("UnionRebuild onStart");
        DlhmUnionSdk.getInstance().onStart();
        super.onStart(activity);
    }

    @Override
    public void onStop(Activity activity) {
        LogUtil.d("UnionRebuild onStop");
        DlhmUnionSdk.getInstance().onStop();
        super.onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        LogUtil.d("UnionRebuild onActivityDestroy");
        DlhmUnionSdk.getInstance().onDestroy();
        super.onDestroy(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        super.onRestart(activity);
        LogUtil.d("UnionRebuild onRestart");
        DlhmUnionSdk.getInstance().onRestart();
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LogUtil.d("UnionRebuild onActivityResult");
        DlhmUnionSdk.getInstance().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void uploadUserData(Activity activity, JSONObject data) {
        super.uploadUserData(activity, data);
        int action = data.optInt("action");
        // Only create-role, level-up, enter-server and rename actions reach the SDK; other actions
        // go to super only. A missing action key reads as 0.
        if (action == DlUnionConstants.User.CREATE_ROLE || action == DlUnionConstants.User.UPDATE_LEVEL || action == DlUnionConstants.User.ENTER_SERVER
                || action == DlUnionConstants.User.CHANGE_ROLE_NAME) {
            DlhmUnionSdk.getInstance().uploadUserData(data);
        }
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        DlhmUnionSdk.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void openMiniGame(IDispatcherCb cb) {
        miniGameCb = cb;
        // No level data is sent; the SDK result arrives in onOpenMiniGameResult.
        handleExtraEvent(mActivity, "openMiniGame", null);
    }

    @Override
    public void openMiniGame(Map<String, Object> map, IDispatcherCb cb) {
        // A null map is replaced by one holding level "-1" as a string.
        if (map == null) {
            map = new HashMap<String, Object>();
            map.put("level", "-1");
        }
        LogUtil.d("openMiniGame -> " + map.toString());
        miniGameCb = cb;
        // level must be stored as a String or the cast fails; a map without level sends a
        // one-element array holding null.
        handleExtraEvent(mActivity, "openMiniGame", new String[]{(String) map.get("level")});
    }

    @Override
    public void handleExtraEvent(Activity activity, String eventName, String[] data) {
        DlhmUnionSdk.getInstance().handleExtraEvent(activity,eventName,data);
    }

    @Override
    public void realName(Activity activity, IDispatcherCb cb) {
        // realNameCb is read in onRealNameResult, which also updates mAge for getUserAge.
        realNameCb = cb;
        LogUtil.d("EvdelixTemplateChannelAPI realName");
        DlhmUnionSdk.getInstance().openRealName();
    }

    @Override
    public int getUserAge() {
        // 0 until a real-name result supplies an age.
        return mAge;
    }

    // ------------------------ 下面的方法暂时不用实现 ------------------------

    /**
     * 打开用户中心/打开社区
     */
    @Override
    public void openUserCenter(Activity activity, IDispatcherCb cb) {

    }


    /**
     * Empty: saved instance state is not passed to the SDK.
     */
    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {

    }

    /**
     * Configuration changes are not forwarded to the SDK.
     */
    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {

    }
}
