/*
 * Sends login, role and action reports to the union server. The login report returns the server's
 * zeus user id to the caller and caches it against the user id through CacheManager. The retrying
 * variant seeds the request from that cache and, on network exceptions, reruns itself every five
 * seconds through a Handler, keeping the latest user and callback in static fields. Failed role
 * reports are queued in the retry manager. Action reports map an action number to an event tag,
 * and their results are only logged.
 */
package com.evdelix.union.dl_base.channelapi;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.evdelix.net_retry.EvdelixRetryManager;
import com.evdelix.net_retry.EvdelixRetryModel;
import com.evdelix.net_retry.http.request.Request;
import com.evdelix.union.dl_base.channelapi.bean.DLUserInfo;
import com.evdelix.union.dl_base.interfaces.IDispatcherCb;
import com.evdelix.union.dl_common.common.RequestManager;
import com.evdelix.union.dl_common.common.UnionUrl;
import com.evdelix.union.dl_common.network.NetworkClient;
import com.evdelix.union.dl_common.network.interfaces.HttpCallback;
import com.evdelix.union.dl_common.utils.DlUnionConstants;
import com.evdelix.union.dl_common.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataReportManager {

    /**
     * 事件类型
     */
    public static class EventType {
        // 角色事件
        public final static String ROLE_EVENT = "role";
        // 二次校验
        public final static String SECOND_VERIFY = "second_verify";
    }


    /**
     * 联运平台登录上报
     */
    public static void reportLoginData(DLUserInfo dlUserInfo, final IDispatcherCb cb) {
        LogUtil.d("reportLoginData start");
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", dlUserInfo.getUid());
        // A missing zeus id is sent as an empty string here; the role report below sends it as is.
        map.put("zeus_user_id", dlUserInfo.getZeusUserId() == null ? "" : dlUserInfo.getZeusUserId());
        RequestManager.request(UnionUrl.DATA_REPORT_URL, map, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                LogUtil.d("reportLoginData end " + jsonObject);
                // A null content reports code 27, as an empty id does.
                if (jsonObject!= null){
                    // On success the id is cached as the pair for this uid, and cb then gets
                    // ERR_OK with {"data": id}. If building that object throws, cb is not called.
                    String zeusUserId = jsonObject.optString("zeus_user_id");
                    if (!TextUtils.isEmpty(zeusUserId)) {
                        CacheManager.saveZeusCacheData(dlUserInfo.getUid(),zeusUserId);
                        JSONObject data = new JSONObject();
                        try {
                            data.put("data", zeusUserId);
                            cb.onFinished(DlUnionConstants.ErrorCode.ERR_OK, data);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else {
                        handleFailResult(cb, DlUnionConstants.ErrorCode.ERR_LOGIN_REPORT_ERROR, "数据异常");
                    }
                } else {
                    handleFailResult(cb, DlUnionConstants.ErrorCode.ERR_LOGIN_REPORT_ERROR, "数据异常");
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // The request layer's code and message reach cb unchanged; handleFailResult wraps
                // the message as {"msg": msg}.
                handleFailResult(cb, code, msg);
            }
        });
    }

    /**
     * cb must be non-null, since it is called without a check.
     */
    private static void handleFailResult(IDispatcherCb cb, int code, String msg) {
        LogUtil.d("reportLoginData handleFailResult " + msg);
        JSONObject obj = new JSONObject();
        try {
            obj.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        cb.onFinished(code, obj);
    }

    /**
     * Built with the no-argument constructor, so it posts to the Looper of the thread that first
     * loads this class, and that thread must have one. Any message restarts the login report with
     * the last stored user and callback, but only while that user has a non-empty uid.
     */
    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (sLoginUserInfo != null && !TextUtils.isEmpty(sLoginUserInfo.uid)) {
                reportLoginDataRetry(sLoginUserInfo, sLoginUserCb);
            }
        }
    };

    /**
     * Each reportLoginDataRetry call overwrites these, so a newer call replaces the user and
     * callback that a pending retry will use.
     */
    private static DLUserInfo sLoginUserInfo;
    private static IDispatcherCb sLoginUserCb;

    public static void reportLoginDataRetry(DLUserInfo dlUserInfo, final IDispatcherCb cb) {
        // Read before the state is stored. A cache miss yields null, which reportLoginData then
        // sends as an empty zeus_user_id.
        String zeusUserId = CacheManager.getCacheZeusUserId(dlUserInfo.getUid());
        sLoginUserInfo = dlUserInfo;
        sLoginUserCb = cb;
        // The caller's zeusUserId is replaced by the one cached for this uid, or by null when the
        // cache holds none for it.
        sLoginUserInfo.zeusUserId = zeusUserId;
        reportLoginData(dlUserInfo, new IDispatcherCb() {
            @Override
            public void onFinished(int retCode, JSONObject jsonObject) {
                // -100 时 5 秒后重试
                if (retCode == RequestManager.NORMAL_NET_EXCEPTION) {
                    // The retry calls reportLoginDataRetry again, which rereads the cache and
                    // wraps cb once more. cb hears nothing until a result other than a network
                    // exception arrives.
                    mHandler.sendEmptyMessageDelayed(0, 5000);
                } else if (retCode == DlUnionConstants.ErrorCode.ERR_OK) {
                    // Success cancels pending retries and is passed on to cb.
                    mHandler.removeCallbacksAndMessages(null);
                    cb.onFinished(retCode, jsonObject);
                } else {
                    // Any other failure stops the retries and is passed on to cb.
                    mHandler.removeCallbacksAndMessages(null);
                    cb.onFinished(retCode, jsonObject);
                }
            }
        });
    }


    /**
     * 角色事件接口
     */
    public static void reportRoleData(DLUserInfo dlUserInfo, final int reportType) {
        // Final because the failure callback reuses this map as the body of the queued retry.
        final Map<String, Object> map = new HashMap<>();
        map.put("user_id", dlUserInfo.getUid());
        map.put("zeus_user_id", dlUserInfo.getZeusUserId());
        map.put("role_name", dlUserInfo.getRoleName());
        map.put("role_id", dlUserInfo.getRoleId());
        map.put("role_level", dlUserInfo.getRoleLevel());
        map.put("server_id", dlUserInfo.getServerID());
        map.put("server_name", dlUserInfo.getServerName());
        map.put("role_type", dlUserInfo.getRoleType());
        map.put("vip_level", dlUserInfo.getVipLevel());
        map.put("role_gender", dlUserInfo.getRoleGender());
        map.put("balance", dlUserInfo.getBalance());
        map.put("camp_id", dlUserInfo.getRoleCampId());
        map.put("camp_name", dlUserInfo.getRoleCampName());
        map.put("association_id", dlUserInfo.getRoleAssociationId());
        map.put("association_name", dlUserInfo.getRoleAssociationName());
        map.put("association_rank", dlUserInfo.getRoleAssociationRank());
        map.put("association_position", dlUserInfo.getRoleAssociationPosition());
        map.put("zone_id", dlUserInfo.getZoneId());
        map.put("zone_name", dlUserInfo.getZoneName());
        map.put("role_power", dlUserInfo.getRolePower());

        map.put("type", reportType);

        RequestManager.request(UnionUrl.DATA_ROLE_REPORT_URL, map, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                LogUtil.d("reportRoleData " + jsonObject);
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtil.d("reportRoleData " + msg);
                //放入缓存队列 失败重试
                EvdelixRetryModel model = new EvdelixRetryModel(UnionUrl.DATA_ROLE_REPORT_URL, Request.RequestMethod.POST,
                        null, 0, System.currentTimeMillis());
                // The queued model is a POST to the same URL, stamped with the time the failure
                // arrived. Its JSON body is this same map, converted by NetworkClient.
                model.setData(NetworkClient.getInstance().transferParams(map), Request.DataType.JSON);
                EvdelixRetryManager.getInstance().push(model, true);
            }
        });
    }


    /**
     * Public and mutable. initConfigMap fills it only while it is empty, so an entry added
     * beforehand keeps all four defaults out.
     */
    public static HashMap<String, String> CON_MAP_STRING = new HashMap<>();

    /**
     * 数据接口报
     */
    public static void reportGameActionData(int type, String userId) {
        initConfigMap();
        final Map<String, Object> map = new HashMap<>();
        map.put("user_id", userId == null ? "" : userId);
        JSONArray array = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            // The action number is looked up as text, so type 13 gives tag "2". An unmapped type
            // gives null, and org.json's put with a null value removes the key, so the report goes
            // out without event_tag.
            jsonObject.put("event_tag", CON_MAP_STRING.get(type + ""));
            // Whole seconds, truncated: 12999 ms becomes 12.
            jsonObject.put("click_time", System.currentTimeMillis() / 1000);
            array.put(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("click", array);
        // Results are only logged; unlike the role report, a failed action report is not retried.
        RequestManager.request(UnionUrl.DATA_URL, map, new HttpCallback<JSONObject>() {
            @Override
            public void onFail(int code, String msg) {
                LogUtil.d("reportGameActionData onFail:" + msg);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                LogUtil.d("reportGameActionData onSuccess:" + jsonObject);
            }
        });
    }

    // 动作类型到上报 event_tag 的映射
    private static void initConfigMap() {
        // Fills the defaults once: action 8 maps to tag 1, 13 to 2, 11 to 3 and 12 to 4.
        if (CON_MAP_STRING.size() == 0) {
            CON_MAP_STRING.put("8","1");
            CON_MAP_STRING.put("13","2");
            CON_MAP_STRING.put("11","3");
            CON_MAP_STRING.put("12","4");
        }
    }
}
