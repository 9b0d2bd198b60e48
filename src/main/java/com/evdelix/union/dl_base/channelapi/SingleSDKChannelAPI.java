/*
 * Base classes for plugging one channel SDK into the union layer. SingleSDKInstantializer is the
 * ChannelAPI front: it wraps one SingleSDK, installs it as both user and pay API, loads its config
 * and channel ids, and forwards init, exit and application events to it. SingleSDK holds the
 * shared state: config read from a JSON asset, the login info set by onLoginRsp, and the cached
 * role. On top of that it supplies default lifecycle hooks, role and action reporting, and a
 * switch-account fallback. SingleSdkImpl stores the dispatcher callback of each init, login,
 * logout, buy and exit request and fires it when the concrete channel reports results through
 * ChannelCallBack. onLoginRsp must run before uploadUserData does anything.
 */
package com.evdelix.union.dl_base.channelapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.evdelix.union.dl_base.channelapi.bean.DLUserInfo;
import com.evdelix.union.dl_base.channelapi.bean.ItemInfo;
import com.evdelix.union.dl_base.interfaces.IAccountActionListener;
import com.evdelix.union.dl_base.interfaces.IChannelPayAPI;
import com.evdelix.union.dl_base.interfaces.IChannelUserAPI;
import com.evdelix.union.dl_base.interfaces.IDispatcherCb;
import com.evdelix.union.dl_base.utils.XmlUtils;
import com.evdelix.union.dl_common.callback.IGetOAIDCallback;
import com.evdelix.union.dl_common.common.DebugManager;
import com.evdelix.union.dl_common.common.DeviceInfo;
import com.evdelix.union.dl_common.common.SwitchDomainManager;
import com.evdelix.union.dl_common.common.UnionSDKManager;
import com.evdelix.union.dl_common.common.UnionSdkInfo;
import com.evdelix.union.dl_common.utils.DlUnionConstants;
import com.evdelix.union.dl_common.utils.JsonMaker;
import com.evdelix.union.dl_common.utils.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SingleSDKChannelAPI {

    /**
     * Subclasses only pass in the concrete SingleSDK; the constructor does all the wiring.
     */
    public static abstract class SingleSDKInstantializer<T extends SingleSDK> extends ChannelAPI {
        protected T mChannelImp;

        public SingleSDKInstantializer(T channelImp) {
            // The same object fills mChannelImp and the inherited user and pay API fields, so
            // every user and pay call that goes through ChannelAPI reaches this one instance.
            mChannelImp = channelImp;
            mUserAPI = channelImp;
            mPayAPI = channelImp;
            // initCfg reads its asset through UnionSDKManager's common context, so that context
            // must exist before this constructor runs. A failed read is only logged, so
            // construction goes on with an empty or missing config.
            channelImp.initCfg();
            // The ids are copied once here from the UnionSdkInfo singleton, so the SDK does not
            // see later changes to them.
            channelImp.setChannelId(UnionSdkInfo.getInstance().getChannelId());
            channelImp.setGameChannelId(UnionSdkInfo.getInstance().getGameChannelId());
        }

        /**
         * Empty, and not passed on to mChannelImp, so SingleSDK's own onConfigurationChanged and
         * onSaveInstanceState are not reached through this class.
         */
        public void onConfigurationChanged(Activity activity, Configuration newConfig) {

        }

        public void onSaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onApplicationEvent(int ev, Object... datas) {
            mChannelImp.onApplicationEvent(ev, datas);
        }

        @Override
        public void init(final Activity activity, boolean isTestSDK, final IDispatcherCb cb) {
            // The channel's init runs first and receives cb unchanged, so the init result the
            // caller sees comes from the channel. Domain switching is set up after it, on the same
            // activity.
            mChannelImp.init(activity, isTestSDK, cb);

            SwitchDomainManager.getInstance().init(activity);
        }

        @Override
        public void exit(Activity activity, IDispatcherCb cb) {
            mChannelImp.exit(activity, cb);
        }
    }

    /**
     * Abstract base for one channel: it implements both the pay and user interfaces, so one object
     * serves both roles in SingleSDKInstantializer.
     */
    public static abstract class SingleSDK implements IChannelPayAPI, IChannelUserAPI {

        private static final String CONFIG_FILE_NAME = "channel_config.json";
        /**
         * Relative path inside the APK assets, e.g. "dlhm_chameleon/channel_config.json" with
         * Android's "/" separator.
         */
        private static final String JSON_CONFIG_PATH = "dlhm_chameleon" + File.separator + CONFIG_FILE_NAME;
        /**
         * Null until initCfg runs. After a failed read it can hold a ChannelConfig whose fields
         * were never set.
         */
        protected ChannelConfig config;
        /**
         * Created lazily by onLoginRsp. While it is null, every login getter returns null or
         * false.
         */
        protected DLUserInfo dLUserInfo;
        /**
         * The roleInfo object passed to uploadUserData for create-role, level-up, enter-server and
         * rename actions, kept by reference and returned by getCurRoleInfo.
         */
        public JSONObject mCurrentRoleInfo;
        protected String mChannelId;
        protected String mGameChannelId;
        /**
         * Stored by login. switchAccount reuses it for re-login, and SingleSdkImpl.onLogoutCb
         * notifies it of logouts that have no pending callback.
         */
        protected IAccountActionListener accountActionListener;

        public SingleSDK() {

        }

        @Override
        public void initCfg() {
            LogUtil.i(getClass().getSimpleName() + ", iniCfg: ");
            // APP_ID, APP_KEY and APP_NAME are all required: getString throws on a missing key. If
            // getConfigJson returned null, config is already a fresh ChannelConfig when the
            // NullPointerException is thrown. Both cases are caught and logged.
            try {
                JSONObject configJson = getConfigJson();
                config = new ChannelConfig();
                config.appID = configJson.getString("APP_ID");
                config.appKey = configJson.getString("APP_KEY");
                config.appName = configJson.getString("APP_NAME");
                LogUtil.i(getClass().getSimpleName() + ", iniCfg: " + config);
            } catch (Exception e) {
                LogUtil.e(getClass().getSimpleName() + ", initCfg exception, error: " + e.getMessage());
            }
        }

        public String getUid() {
            if (null == dLUserInfo) {
                return null;
            }
            return dLUserInfo.uid;
        }

        /**
         * The session id doubles as the login token; getPayToken returns the same value.
         */
        public String getToken() {
            if (null == dLUserInfo) {
                return null;
            }
            return dLUserInfo.sessionID;
        }

        public boolean isLogined() {
            if (null == dLUserInfo) {
                return false;
            }
            return dLUserInfo.isLogined();
        }

        @Override
        public String getZeusUserId() {
            if (null == dLUserInfo) {
                return null;
            }
            return dLUserInfo.getZeusUserId();
        }

        /**
         * Only runs after onLoginRsp has produced a logged-in user. A BUY_ITEM action fills the
         * ItemInfo singleton and reports nothing. Any other action builds a DLUserInfo from
         * roleInfo. The four role actions cache and report role data; every other action is
         * reported as a game action unless the XML switch turns it off.
         */
        public void uploadUserData(Activity activity, JSONObject roleInfo) {
            if (!isLogined()) {
                LogUtil.e("Please invoke uploadUserData after invoke onLoginRsp !!!");
                return;
            }
            try {
                // The only mandatory key: a missing or non-integer "action" throws, lands in the
                // catch below, and nothing is stored or reported.
                int action = roleInfo.getInt("action");
                if (action == DlUnionConstants.User.BUY_ITEM) {
                    ItemInfo itemInfo = ItemInfo.getInstance();

                    // optInt yields 0 and optString yields "" for absent keys, so missing purchase
                    // fields overwrite earlier values in the shared ItemInfo with 0 or empty.
                    itemInfo.setConsumeBindCoin(roleInfo.optInt("CONSUME_BIND_COIN"));
                    itemInfo.setConsumeCoin(roleInfo.optInt("CONSUME_COIN"));
                    itemInfo.setRemainBindCoin(roleInfo.optInt("REMAIN_BIND_COIN"));
                    itemInfo.setRemainCoin(roleInfo.optInt("REMAIN_COIN"));
                    itemInfo.setItemCount(roleInfo.optInt("ITEM_COUNT"));
                    itemInfo.setItemDesc(roleInfo.optString("ITEM_DESC"));
                    itemInfo.setItemName(roleInfo.optString("ITEM_NAME"));
                } else {

                    DLUserInfo userInfo = new DLUserInfo();
                    userInfo.setRoleName(roleInfo.optString("roleName"));
                    // Read as an int and turned into text: 25 becomes "25", while a missing or
                    // non-numeric level becomes "0".
                    userInfo.setRoleLevel("" + roleInfo.optInt("roleLevel"));
                    userInfo.setRoleId(roleInfo.optString("roleID"));
                    userInfo.setServerID(roleInfo.optString("serverID"));
                    userInfo.setServerName(roleInfo.optString("serverName"));
                    userInfo.setRoleType(roleInfo.optString("roleType"));
                    userInfo.setRoleGender(roleInfo.optString("roleGender"));
                    userInfo.setRolePower(roleInfo.optString("rolePower"));
                    // These camp, association and zone fields default to "-1" when absent. The
                    // plain optString fields above default to "".
                    userInfo.setRoleCampId(roleInfo.optString("roleCampId", "-1"));
                    userInfo.setRoleCampName(roleInfo.optString("roleCampName", "-1"));
                    userInfo.setRoleAssociationId(roleInfo.optString("roleAssociationId", "-1"));
                    userInfo.setRoleAssociationName(roleInfo.optString("roleAssociationName", "-1"));
                    userInfo.setRoleAssociationRank(roleInfo.optString("roleAssociationRank", "-1"));
                    userInfo.setRoleAssociationPosition(roleInfo.optString("roleAssociationPosition", "-1"));
                    userInfo.setZoneId(roleInfo.optString("zoneId", "-1"));
                    userInfo.setZoneName(roleInfo.optString("zoneName", "-1"));
                    userInfo.setRoleGender(roleInfo.optString("roleGender"));
                    userInfo.setBalance(roleInfo.optInt("balance"));
                    userInfo.setVipLevel(roleInfo.optInt("vipLevel"));
                    // Identity comes from the stored login state, not from roleInfo, so the report
                    // always uses the logged-in account.
                    userInfo.setUid(getUid());
                    userInfo.setZeusUserId(getZeusUserId());

                    if (action == DlUnionConstants.User.CREATE_ROLE ||
                            action == DlUnionConstants.User.UPDATE_LEVEL ||
                            action == DlUnionConstants.User.ENTER_SERVER ||
                            action == DlUnionConstants.User.CHANGE_ROLE_NAME) {
                        // 缓存当前角色信息
                        mCurrentRoleInfo = roleInfo;

                        DataReportManager.reportRoleData(userInfo, action);
                    } else {
                        // Integer from the app's XML config, default 0. Only exactly 1 stops the
                        // report: 0 or 2 still report.
                        int closeActionDataReport = XmlUtils.getIntValue(activity, "CLOSE_GAME_ACTION_DATA_REPORT", 0);
                        boolean isCloseActionDataReport = closeActionDataReport == 1;
                        if (isCloseActionDataReport) {
                            return;
                        }

                        DataReportManager.reportGameActionData(action, userInfo.getUid());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.w("SingleSDKChannelAPI uploadUserData error: " + e.getMessage());
            }
        }

        @Override
        public boolean onLoginRsp(String jsonLoginRsp) {
            LogUtil.i("SingleSDKChannelAPI onLoginRsp: " + jsonLoginRsp);
            if (null == dLUserInfo) {
                dLUserInfo = new DLUserInfo();
            }
            boolean ret = dLUserInfo.loadFromRsp(jsonLoginRsp);
            // Without a stored activity the login report is skipped entirely, and the Zeus user id
            // keeps whatever value it had.
            if (ChannelInterface.sActivity != null) {
                ChannelInterface.sActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                            DataReportManager.reportLoginDataRetry(dLUserInfo, new IDispatcherCb() {
                                @Override
                                public void onFinished(int retCode, JSONObject dataObj) {
                                    LogUtil.d("reportLoginDataRetry end" + dataObj);
                                    // Only ERR_OK with a non-null payload updates the id. If
                                    // "data" is absent, optString gives "", so the id becomes
                                    // empty.
                                    if (retCode == DlUnionConstants.ErrorCode.ERR_OK && dataObj != null) {
                                        String retData = dataObj.optString("data");
                                        dLUserInfo.setZeusUserId(retData);
                                    }
                                }
                            });

                    }
                });
            } else {
                LogUtil.d("ChannelInterface.sActivity is empty");
            }

            return ret;
        }

        @Override
        public boolean switchAccount(final Activity activity, final IDispatcherCb cb) {
            LogUtil.d("SingleSDKChannelAPI.SingleSDK switchAccount");
            if (!isLogined()) {
                LogUtil.w("SingleSDKChannelAPI.SingleSDK 还没登录就调用切换账号，有可能会登录失败. 这里调用登录");
                // Reuses the listener from the last login call, which is null if login was never
                // called.
                login(activity, cb, accountActionListener);
                return true;
            } else if (isSupportSwitchAccount()) {
                LogUtil.d("SingleSDKChannelAPI.SingleSDK switchAccount, 渠道 有 切换API。直接调用");
                // The channel's own switch-account API is expected here, so a subclass that
                // reports isSupportSwitchAccount() as true must also override this method; this
                // base has none and reports that nothing was switched.
                return false;
            } else {
                LogUtil.d("SingleSDKChannelAPI.SingleSDK 没有 切换账号接口。调用退出-登录，实现切换账号");
                // The new login starts only from inside the logout callback, so it depends on the
                // subclass's logout calling cb. SingleSdkImpl does so from onLogoutCb, with
                // LOGOUT_SUCCESS on success or the channel's code on failure.
                logout(activity, new IDispatcherCb() {
                    @Override
                    public void onFinished(int retCode, JSONObject data) {
                        LogUtil.d("SingleSDKChannelAPI.SingleSDK switchAccount, 先logout。 retCode: " + retCode + ", data: " + data);

                        LogUtil.d("SingleSDKChannelAPI.SingleSDK无论 logout 成功与否，都调用 login");
                        login(activity, cb, accountActionListener);
                    }
                });
                return true;
            }
        }

        @Override
        public void onWindowFocusChanged(Activity activity, boolean focused, IDispatcherCb cb) {
            LogUtil.i(getClass().getSimpleName() + ", onWindowFocusChanged do nothing");

        }

        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            LogUtil.d(getClass().getName() + " --> onActivityResult");
        }

        @Override
        public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

        }

        @Override
        public void onApplicationEvent(int ev, Object... datas) {

        }

        @Override
        public void onStart(Activity activity) {
            LogUtil.i(getClass().getSimpleName() + ", onStart do nothing");
        }

        @Override
        public void onRestart(Activity activity) {

        }

        @Override
        public void onResume(Activity activity, IDispatcherCb cb) {

        }

        @Override
        public void onPause(Activity activity) {

        }

        @Override
        public void onStop(Activity activity) {
            // Among the lifecycle hooks here, only this one does more than log: subclasses
            // overriding onStop should call super to keep DebugManager informed.
            DebugManager.getInstance().onStop();
        }

        @Override
        public void onDestroy(Activity activity) {
            LogUtil.d("SingleSDKChannelAPI onActivityDestroy");
        }

        @Override
        public void onConfigurationChanged(Activity activity, Configuration newConfig) {

        }

        @Override
        public void onCreate(Activity activity) {
            LogUtil.d("SingleSDKChannelAPI onCreate");
        }

        @Override
        public void onSaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onNewIntent(Activity activity, Intent intent) {
            LogUtil.i(getClass().getSimpleName() + ", onNewIntent do nothing");
        }

        /**
         * Reads the whole asset as UTF-8 and parses it. On a missing file, bad JSON or any other
         * exception it logs and returns null, so callers must handle null. Being final, subclasses
         * cannot change where config comes from.
         */
        protected final JSONObject getConfigJson() {
            Context context = UnionSDKManager.getInstance().getCommonContext();
            JSONObject configJson = null;
            String json = "";
            try {
                InputStream is = context.getAssets().open(JSON_CONFIG_PATH);
                LogUtil.d("JSON_CONFIG_PATH: " + JSON_CONFIG_PATH);
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    // readLine drops line breaks, so the lines are joined with no separator. That
                    // is harmless for JSON whitespace between tokens.
                    sb.append(line);
                }
                reader.close();
                json = sb.toString();
                LogUtil.d("json from StringBuilder, json string: " + json);
                configJson = new JSONObject(sb.toString());
            } catch (JSONException e) {
                LogUtil.e("getConfigJson, JSONException. error=" + e.getMessage());
            } catch (IOException e) {
                LogUtil.e("getConfigJson, IOException. error=" + e.getMessage());
            } catch (Exception e) {
                LogUtil.e("getConfigJson, Exception. error=" + e.getMessage());
            }
            return configJson;
        }

        /**
         * 通过 game_id 来识别是否是老版本的游戏（game_id 不大于 6）
         */
        protected boolean isOldVersionGame() {
            boolean isV4 = false;
            try {
                String gameID = UnionSdkInfo.getInstance().getGameId();
                // Example: "6" gives 6 and true, "12" gives false. A null or non-numeric id such
                // as "abc" throws, is caught, and leaves the result false.
                int gameIDInt = Integer.valueOf(gameID);
                LogUtil.d("game_id: " + gameIDInt);
                isV4 = gameIDInt <= 6;
                LogUtil.i("isOldVersionGame: " + isV4);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.w("isOldVersionGame, exception: " + e.getMessage());
            }

            return isV4;
        }

        @Override
        public void realName(Activity activity) {

        }

        @Override
        public int getUserAge() {
            // Default when the channel gives no age information; subclasses override this to
            // report one.
            return 0;
        }

        @Override
        public boolean isSupportSwitchAccount() {
            // Returning false sends switchAccount down its logout-then-login path; a subclass
            // returning true takes the other branch.
            return false;
        }

        @Override
        public void handleExtraEvent(Activity activity, String eventName, String[] data) {

        }

        @Override
        public DLUserInfo getUserInfo() {
            return dLUserInfo;
        }

        public void setChannelId(String channelId) {
            this.mChannelId = channelId;
        }

        public void setGameChannelId(String gameChannelId) {
            this.mGameChannelId = gameChannelId;
        }

        @Override
        public void login(Activity activity, IDispatcherCb cb, IAccountActionListener accountActionListener) {
            this.accountActionListener = accountActionListener;
        }

        @Override
        public JSONObject getCurRoleInfo() {
            return this.mCurrentRoleInfo;
        }

        @Override
        @Deprecated
        public void openMiniGame(IDispatcherCb cb) {
        }

        @Override
        public void realName(Activity activity, IDispatcherCb cb) {
                // Default real-name check: it succeeds at once with null data and shows no UI, and
                // a null cb is simply skipped.
                if (cb != null) {
                    cb.onFinished(DlUnionConstants.ErrorCode.ERR_OK, null);
                }
            }

        @Override
        public void openMiniGame(Map<String, Object> param, IDispatcherCb cb) {

        }

        @Override
        public void showRewordAd(final IDispatcherCb cb) {

        }

        @Override
        public void buy(Activity activity, String profileId, String serverId, String roleId, String itemId,
                        String itemName, String amount, String currency, String productName, String productName2,
                        int price, int count, String extInfo, String extraParams, String notifyUrl, IDispatcherCb cb) {
            // extraParams is dropped: the call goes on to the older overload, which does nothing
            // in this base.
            buy(activity, profileId, serverId, roleId, itemId, itemName, amount, currency, productName, productName2, price, count, extInfo, notifyUrl, cb);
        }

        @Override
        public void charge(Activity activity, String orderId, String amount, String currency, String productName, String configId, String coinPrice, int count, int totalPrice, boolean isForChargeSDK, String notifyUrl, IDispatcherCb cb) {
        }

        @Override
        @Deprecated
        public void buy(Activity activity, String profileId, String serverId, String roleId, String itemId,
                        String itemName, String amount, String currency, String productName, String productName2,
                        int price, int count, String extInfo, String notifyUrl, IDispatcherCb cb) {

        }

        @Override
        public String getPayToken() {
            return getToken();
        }

        @Override
        public boolean hasCertified() {
            return false;
        }

        @Override
        public void getOAID(final Activity activity, final IDispatcherCb dispatcherCb) {
            // Wraps the id DeviceInfo delivers under the "OAID" key and always reports ERR_OK.
            // dispatcherCb must not be null, since it is called without a check.
            DeviceInfo.getInstance().getOAID(activity, new IGetOAIDCallback() {
                @Override
                public void onOAIDGetComplete(String productSn) {
                    JSONObject data = new JSONObject();
                    try {
                        data.put("OAID", productSn);
                        dispatcherCb.onFinished(DlUnionConstants.ErrorCode.ERR_OK, data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Each request method stores its callback in one field per kind, so a new request replaces the
     * older pending one. The concrete channel starts the real SDK call and later reports through
     * the ChannelCallBack methods, which forward to the stored callback.
     */
    public static abstract class SingleSdkImpl extends SingleSDK implements ChannelCallBack {
        protected IDispatcherCb mInitCb;
        protected IDispatcherCb mLoginCb;
        protected IDispatcherCb mPayCb;
        protected IDispatcherCb mLogoutCb;
        protected IDispatcherCb mExitCb;

        @Override
        public void init(Activity activity, boolean isTestSDK, IDispatcherCb cb) {
            // Only stores cb: the subclass must start the channel's init itself and later call
            // onInitCb, or the caller never hears back.
            mInitCb = cb;
        }

        @Override
        public void login(Activity activity, IDispatcherCb cb, IAccountActionListener actionListener) {
            // super keeps accountActionListener for switchAccount and onLogoutCb.
            super.login(activity, cb, actionListener);
            mLoginCb = cb;
        }

        @Override
        public void logout(Activity activity, IDispatcherCb cb) {
            // Stays set until a successful logout clears it in onLogoutCb; after a failure it
            // stays set.
            mLogoutCb = cb;
        }

        @Override
        public void openUserCenter(Activity activity, IDispatcherCb cb) {

        }

        @Override
        @Deprecated
        public void buy(final Activity activity, final String profileId, final String serverId, final String roleId, final String itemId,
                        final String itemName, final String amount, final String currency, final String productName, final String productName2,
                        final int price, final int count, String extInfo, String notifyUrl, IDispatcherCb cb) {
            mPayCb = cb;
        }

        @Override
        public void buy(Activity activity, String profileId, String serverId, String roleId, String itemId,
                        String itemName, String amount, String currency, String productName, String productName2,
                        int price, int count, String extInfo, String extraParams, String notifyUrl, IDispatcherCb cb) {
            // The forwarded overload already stores cb, and it is stored again here, so mPayCb
            // ends as cb either way.
            buy(activity, profileId, serverId, roleId, itemId, itemName, amount, currency, productName, productName2, price, count, extInfo, notifyUrl, cb);
            mPayCb = cb;
        }

        @Override
        public void onLoginCb(int retCode, JSONObject data) {
            // Never cleared, so each later onLoginCb, including one from a channel-side re-login,
            // reaches the callback of the last login call.
            if (null == mLoginCb) {
                return;
            }
            mLoginCb.onFinished(retCode, data);
        }

        @Override
        public void onLogoutCb(int retCode, JSONObject data) {
                // On success with a pending logout request, the caller gets LOGOUT_SUCCESS instead
                // of ERR_OK, with no data, and the field is cleared. On success with nothing
                // pending, the account listener is told instead. On failure, only a pending
                // request hears, with the channel's own code and data, and the listener is not
                // told.
                if (retCode == DlUnionConstants.ErrorCode.ERR_OK) {
                    if (null != mLogoutCb) {
                        mLogoutCb.onFinished(DlUnionConstants.ErrorCode.LOGOUT_SUCCESS, null);
                        mLogoutCb = null;
                    } else if (null != accountActionListener) {
                        LogUtil.d("UnionRebuild accountActionListener");
                        accountActionListener.onAccountLogout();
                    }
                } else {
                    if (null != mLogoutCb) {
                        mLogoutCb.onFinished(retCode, data);
                    }
                }
            }

        @Override
        public void onPayCb(int retCode, JSONObject data) {
            // Not cleared after use, so repeated pay results all reach the callback of the latest
            // buy.
            if (null != mPayCb) {
                mPayCb.onFinished(retCode, data);
            }
        }

        @Override
        public void onExitCb(int retCode, JSONObject data) {
            if (null != mExitCb) {
                mExitCb.onFinished(retCode, data);
            }
        }

        @Override
        public void exit(Activity activity, IDispatcherCb cb) {
            // Only stores cb: the subclass must show or run the channel's exit flow and then call
            // onExitCb.
            mExitCb = cb;
        }

        @Override
        public void onInitCb(int retCode, JSONObject data) {
            if (null != mInitCb) {
                mInitCb.onFinished(retCode, data);
            }
        }

        /**
         * The DLUserInfo here only carries uid, name and token into JsonMaker along with this
         * channel's id. It is not stored, so getUid and isLogined stay unchanged until the built
         * JSON goes through onLoginRsp.
         */
        protected JSONObject buildLoginUserInfo(String uid, String userName, String token) {
            DLUserInfo userInfo = new DLUserInfo();
            userInfo.sessionID = token;
            userInfo.uid = uid;
            userInfo.name = userName;
            return JsonMaker.makeLoginResponse(userInfo.uid, userInfo.name, userInfo.sessionID, mChannelId, false, "");
        }

        /**
         * The result always carries "msg", "content" and an empty "extra". A put failure is
         * printed, and the partly filled object is returned.
         */
        protected JSONObject buildExitJSON(String msg, int content) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("msg", msg);
                jsonObject.put("content", content);
                jsonObject.put("extra", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject;
        }
    }

    /**
     * Package-private result channel between a concrete SingleSdkImpl subclass and the stored
     * callbacks: the channel code calls these methods with its retCode and data.
     */
    interface ChannelCallBack {
        public void onLoginCb(int retCode, JSONObject data);

        public void onLogoutCb(int retCode, JSONObject data);

        public void onPayCb(int retCode, JSONObject data);

        public void onExitCb(int retCode, JSONObject data);

        public void onInitCb(int retCode, JSONObject data);
    }
}
