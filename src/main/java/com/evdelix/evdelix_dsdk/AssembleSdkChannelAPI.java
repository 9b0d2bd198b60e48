/*
 * Adapts a single-channel base class to the DlhmUnionSdk singleton. Each framework call (init,
 * login, logout, pay, real-name check, mini game and lifecycle events) is forwarded to that
 * singleton. The SDK's answers come back through the one UnionSdkCallback registered in init, not
 * through each call. So each request method first stores its IDispatcherCb in a field, and the
 * callback reads that field later. That is why init must run before login, buy, logout and the
 * others. Login happens in two stages: the SDK's authorize code goes to the game through loginCb,
 * and the server's later response in onLoginRsp supplies the token that is handed back to the SDK
 * and used for payments.
 */
package com.evdelix.evdelix_dsdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.evdelix.union.dl_base.channelapi.SingleSDKChannelAPI;
import com.evdelix.union.dl_base.channelapi.bean.DLUserInfo;
import com.evdelix.union.dl_base.interfaces.IAccountActionListener;
import com.evdelix.union.dl_base.interfaces.IDispatcherCb;
import com.evdelix.union.dl_base.utils.XmlUtils;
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

public class AssembleSdkChannelAPI extends SingleSDKChannelAPI.SingleSDK {

    /**
     * Held only until the SDK reports a logout, then set to null after one use, so a later logout
     * goes to the account listener instead.
     */
    private IDispatcherCb logoutCb;
    private IDispatcherCb miniGameCb;
    private IDispatcherCb realNameCb;
    /**
     * Token taken from the server login response in onLoginRsp; it stays null until then, and buy
     * passes whatever it holds into each payment.
     */
    private String accessToken;
    private String union_user_id;
    /**
     * Reused across logins; onLoginRsp overwrites its token and user id each time before giving it
     * to the SDK.
     */
    private UnionUserInfo unionUserInfo = new UnionUserInfo();
    /**
     * Filled from the SDK's login result; its uid is what the game receives, and it can replace
     * the server uid when the flag below is set.
     */
    private DLUserInfo firstUserInfo = new DLUserInfo();
    /**
     * Read once in init from an XML config key; when true, onLoginRsp reports the SDK's own user
     * id back instead of the server's uid.
     */
    private boolean isChangeUnionUserIdOnLoginResp = false;


    private Activity mActivity;
    private IDispatcherCb payCb;
    private IDispatcherCb loginCb;
    /**
     * Last age parsed from a real-name result; it starts at 0 and keeps its old value when a
     * result has no age field.
     */
    private int mAge;


    @Override
    public void init(Activity activity, boolean isLandscape, final IDispatcherCb cb) {

        LogUtil.d("UnionRebuild init");
        mActivity = activity;

        PreferenceUtil.putBoolean(activity,"permission_can_request",false);

        isChangeUnionUserIdOnLoginResp = XmlUtils.getBooleanValue(activity,"CHANGE_UNION_USER_ID_ON_LOGIN_RESP",false);
        LogUtil.d("UnionRebuild isChangeUnionUserIdOnLoginResp:"+isChangeUnionUserIdOnLoginResp);

        // onCreate is called before init, and init registers the single callback that every later
        // result flows through.
        DlhmUnionSdk.getInstance().onCreate(activity);
        DlhmUnionSdk.getInstance().init(new UnionSdkCallback() {
            @Override
            public void onInitResult(boolean result, String errmsg) {
                // Only the boolean decides the code; errmsg is logged and not passed on.
                if(result){
                    LogUtil.d("UnionRebuild init onSuccess");
                    cb.onFinished(DlUnionConstants.ErrorCode.ERR_OK, null);
                }else {
                    LogUtil.d("UnionRebuild init onFailure : " + errmsg);
                    cb.onFinished(DlUnionConstants.ErrorCode.INIT_FAIL, null);
                }
            }

            @Override
            public void onLoginResult(boolean result, String errmsg, UnionLoginResponse data) {
                if(result){
                    LogUtil.i("UnionRebuild login success");
                    String authorizeCode = data.getAuthorizeCode();
                    LogUtil.i("UnionRebuild authorize_code received");

                    // The authorize code is sent as the session ID and the name is left empty; the
                    // access token only arrives later, in onLoginRsp.
                    firstUserInfo.uid = data.getUnionUserId();
                    firstUserInfo.name = "";
                    firstUserInfo.sessionID = authorizeCode;

                    JSONObject userInfo = JsonMaker.makeLoginResponse(firstUserInfo.uid, firstUserInfo.name,
                            firstUserInfo.sessionID, mChannelId, false, "");
                    loginCb.onFinished(DlUnionConstants.ErrorCode.ERR_OK, userInfo);
                    LogUtil.d("userInfo uid = " + firstUserInfo.uid);
                }else {
                    LogUtil.d("UnionRebuild login onFailure : " + errmsg);
                    loginCb.onFinished(DlUnionConstants.ErrorCode.ERR_FAIL, null);
                }
            }

            @Override
            public void onLogoutResult() {
                LogUtil.d("UnionRebuild setLogoutCallBack onSuccess");
                // A logout the game asked for is answered once through logoutCb; any other logout
                // goes to the account listener instead.
                if(logoutCb!=null){
                    LogUtil.d("UnionRebuild logoutCb");
                    logoutCb.onFinished(DlUnionConstants.ErrorCode.LOGOUT_SUCCESS, null);
                    logoutCb = null;
                }else if(accountActionListener != null){
                    LogUtil.d("UnionRebuild accountActionListener");
                    accountActionListener.onAccountLogout();
                }
            }

            @Override
            public void onPayResult(boolean result, String errmsg) {
                if(result){
                    LogUtil.d("UnionRebuild buy onSuccess");
                    payCb.onFinished(DlUnionConstants.ErrorCode.ERR_OK, null);
                }else {
                    LogUtil.d("UnionRebuild buy onFailure : " + errmsg);
                    payCb.onFinished(DlUnionConstants.ErrorCode.ERR_PAY_FAIL, null);
                }
            }

            // Ends the game outright: it finishes the stored activity, kills its own process and
            // exits the VM, so nothing after this runs.
            @Override
            public void onExitGame() {
                mActivity.finish();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }

            @Override
            public void onOpenMiniGameResult(int resultCode) {
                // The SDK's resultCode is passed on unchanged as the dispatcher code.
                if(miniGameCb!=null){
                    miniGameCb.onFinished(resultCode,null);
                }
            }

            @Override
            public void onRealNameResult(boolean result, String errmsg) {

                // errmsg carries JSON here. For example, {"age":17} sets mAge to 17, while text
                // that is not JSON is logged and mAge is kept.
                try {
                    JSONObject jsonObject = new JSONObject(errmsg);
                    if(jsonObject.has("age")){
                        mAge = jsonObject.optInt("age");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(realNameCb != null){
                    // The callback always gets an object with AGE, even when result is false; it
                    // is {"AGE":0} if no age was ever parsed.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("AGE", mAge);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    realNameCb.onFinished(result ? DlUnionConstants.ErrorCode.ERR_OK : DlUnionConstants.ErrorCode.ERR_FAIL, jsonObject);
                }
            }

        });

    }

    @Override
    public void login(Activity activity, IDispatcherCb cb, IAccountActionListener accountActionListener) {

        super.login(activity, cb, accountActionListener);
        // loginCb is set before the SDK call, because the result only comes back through the
        // callback registered in init.
        loginCb = cb;
        LogUtil.d("UnionRebuild  login");
        DlhmUnionSdk.getInstance().login();
    }

    @Override
    public void logout(Activity activity, IDispatcherCb cb) {
        LogUtil.d("UnionRebuild logout");
        // Stored so that onLogoutResult can tell a logout the game asked for from one it did not.
        logoutCb = cb;
        DlhmUnionSdk.getInstance().logout();
    }

    @Override
    public void buy(Activity activity, String orderId, String roleId, String roleName, String roleLevel, String serverId,
                    String serverName, String productName, String productId, String descr, int price, int mapi_cost,
                    String notifyUrl, String callbackInfo, String label, final IDispatcherCb cb) {

        // Only product_count_limit from callbackInfo is sent as union_extend. Empty or non-JSON
        // callbackInfo (the shorter buy passes "") leaves it empty.
        String union_extend = "";
        try {
            JSONObject ext = new JSONObject(callbackInfo);
            union_extend = ext.optString("product_count_limit");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        payCb = cb;


        UnionPayInfo unionPayInfo = new UnionPayInfo();
        unionPayInfo.setOut_trade_no(orderId);
        unionPayInfo.setTotal_charge(mapi_cost);
        // accessToken is null unless onLoginRsp has parsed a server response.
        unionPayInfo.setAccess_token(accessToken);
        unionPayInfo.setAsync_callback_url(notifyUrl);
        unionPayInfo.setProduct_id(productId);
        unionPayInfo.setProduct_name(productName);
        unionPayInfo.setProduct_amount(price);
        unionPayInfo.setProduct_desc(descr);
        // Integer ratio of price to mapi_cost times 100, truncated: price 600 and mapi_cost 600
        // give 100, while price 600 and mapi_cost 6 give 10000.
        unionPayInfo.setRate(price*100/mapi_cost);
        unionPayInfo.setRole_id(roleId);
        unionPayInfo.setRole_name(roleName);
        unionPayInfo.setServer_id(serverId);
        // label, not callbackInfo, goes into the pass-through extend field.
        unionPayInfo.setExtend(label);
        unionPayInfo.setUnion_extend(union_extend);
        DlhmUnionSdk.getInstance().pay(unionPayInfo);

    }


    @Override
    public void exit(Activity activity, IDispatcherCb cb) {
        LogUtil.d("UnionRebuild exit");
        // cb is not stored; the SDK answers through onExitGame, which ends the process.
        DlhmUnionSdk.getInstance().exit();
    }

    @Override
    public boolean onLoginRsp(String rsp) {
        LogUtil.d("UnionRebuild loginRsp ---- "+Thread.currentThread());
        try {
            // Expects {"loginInfo":{"token":...,"uid":...}}. A missing key throws JSONException,
            // so the SDK is not told, but the base result is still returned.
            JSONObject jsonObject = new JSONObject(rsp);
            JSONObject loginInfo = jsonObject.getJSONObject("loginInfo");
            accessToken= loginInfo.getString("token");
            union_user_id = loginInfo.getString("uid");
            unionUserInfo.setAccess_token(accessToken);
            // With the config flag set, the SDK gets back the user id from its own login result
            // rather than the server's uid.
            if(isChangeUnionUserIdOnLoginResp){
                unionUserInfo.setUnion_user_id(firstUserInfo.uid);
            }else {
                unionUserInfo.setUnion_user_id(union_user_id);
            }
            LogUtil.d("token received");
            LogUtil.d("union_user_id = "+unionUserInfo.getUnion_user_id());
            DlhmUnionSdk.getInstance().onLoginResponse(unionUserInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return super.onLoginRsp(rsp);

    }

    @Override
    public void onResume(Activity activity, IDispatcherCb cb) {
        LogUtil.d("UnionRebuild onResume");
        // Each lifecycle hook forwards to the SDK before calling super, except onRestart and
        // onRequestPermissionsResult, which call super first.
        DlhmUnionSdk.getInstance().onResume();
        super.onResume(activity, cb);

    }

    @Override
    public void onPause(Activity activity) {
        LogUtil.d("UnionRebuild onPause");
        DlhmUnionSdk.getInstance().onPause();
        super.onPause(activity);
    }



    /**
     * Configuration changes are forwarded neither to the SDK nor to the base class.
     */
    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {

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
        DlhmUnionSdk.getInstance().onActivityResult(requestCode,resultCode,data);
        super.onActivityResult(activity, requestCode, resultCode, data);

    }

    /**
     * No user center is opened and cb is never called.
     */
    @Override
    public void openUserCenter(Activity activity, IDispatcherCb cb) {
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void uploadUserData(Activity activity, JSONObject roleInfo) {

        super.uploadUserData(activity, roleInfo);

        // Every action reaches the base class, but only these four are forwarded to the SDK; a
        // missing action reads as 0.
        int action = roleInfo.optInt("action");
        if(action == DlUnionConstants.User.CREATE_ROLE
                || action == DlUnionConstants.User.UPDATE_LEVEL
                || action == DlUnionConstants.User.ENTER_SERVER
                || action == DlUnionConstants.User.CHANGE_ROLE_NAME){
            DlhmUnionSdk.getInstance().uploadUserData(roleInfo);
        }

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        DlhmUnionSdk.getInstance().onRequestPermissionsResult(requestCode,permissions,grantResults);

    }


    @Override
    public void openMiniGame(IDispatcherCb cb){
        // Sends openMiniGame with null data; the result returns through onOpenMiniGameResult via
        // miniGameCb.
        this.miniGameCb = cb;
        handleExtraEvent(mActivity,"openMiniGame",null);
    }

    @Override
    public void openMiniGame(Map<String, Object> params, IDispatcherCb cb) {
        // With no params, level "-1" is sent. A level value that is not a String fails the cast
        // below.
        if(params == null){
            params = new HashMap<>();
            params.put("level","-1");
        }
        LogUtil.d("openMiniGame -> "+params.toString());
        this.miniGameCb = cb;
        handleExtraEvent(mActivity,"openMiniGame",new String[]{(String) params.get("level")});
    }

    @Override
    public void realName(Activity activity, IDispatcherCb cb) {
        // The age from onRealNameResult is also kept in mAge, which getUserAge returns.
        this.realNameCb = cb;
        LogUtil.d("AssembleSdkChannelAPI realName");
        DlhmUnionSdk.getInstance().openRealName();
    }

    @Override
    public void buy(Activity activity, String orderId, String roleId, String roleName, String roleLevel, String serverId, String serverName, String productName, String productId, String descr, int price, int mapi_cost, String notifyUrl, String label, IDispatcherCb cb) {
        // Delegates with empty callbackInfo, so union_extend is sent empty.
        buy(activity, orderId, roleId, roleName, roleLevel, serverId, serverName, productName, productId, descr, price, mapi_cost, notifyUrl,  "",label, cb);
    }

    @Override
    public int getUserAge() {
        return mAge;
    }

    @Override
    public void handleExtraEvent(Activity activity, String eventName, String[] data) {
        // Forwards any event name with its data unchanged; both openMiniGame overloads come
        // through here with the stored activity.
        DlhmUnionSdk.getInstance().handleExtraEvent(activity,eventName,data);
    }
}
