/*
 * Asks the server for the game URL and for a settings object, and unwraps replies of the form
 * {ret, content, msg}. A ret of 1 with a content object is success; anything else reaches the
 * caller's onFail with code -1. A progress dialog is shown before each request and hidden once the
 * outcome is known. For the game URL only, a transport failure retries the same path and query on
 * each domain from SwitchDomainManager in turn. The position in that list is the static
 * domainIndex, shared by all calls.
 */
package com.evdelix.h5microdalanshell.utils;

import android.content.Context;
import android.text.TextUtils;

import com.evdelix.union.dl_base.channelapi.ChannelInterface;
import com.evdelix.union.dl_common.bean.DomainBean;
import com.evdelix.union.dl_common.common.RequestManager;
import com.evdelix.union.dl_common.common.SwitchDomainManager;
import com.evdelix.union.dl_common.network.interfaces.HttpCallback;
import com.evdelix.union.dl_common.utils.LogUtil;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpHelper {

    /**
     * 域名数组索引
     */
    private static int domainIndex = 0;

    public static void requestGameUrl(Context context, HttpCallback<String> callBack) {
        UiUtils.showProgressDialog(context);
        LogUtil.d("请求游戏链接");
        Map<String, Object> map = new HashMap<>();
        map.put("game_id", ChannelInterface.getGameId());
        map.put("channel_id", ChannelInterface.getChannelID());
        map.put("game_channel_id", ChannelInterface.getGameChannelId());
        String url = UrlConstants.GET_H5_GAME_URL;
        RequestManager.requestNormal(url, map, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject o) {
                LogUtil.d("请求游戏链接 onSuccess");
                UiUtils.hideProgressDialog();
                if (o == null) {
                    callBack.onFail(-1, "数据异常");
                    return;
                }
                // optInt gives 0 when ret is missing or not numeric, so such a reply fails with
                // msg, which optString turns into "" if it is absent.
                int apiRet = o.optInt("ret");
                if (apiRet == 1) {
                    JSONObject jsonObject = o.optJSONObject("content");
                    if (jsonObject != null) {
                        // optString gives "" when game_url is missing, so success can carry an
                        // empty string.
                        String gameUrl = jsonObject.optString("game_url");
                        callBack.onSuccess(gameUrl);

                    } else {
                        callBack.onFail(-1, "数据异常");
                    }
                } else {
                    callBack.onFail(-1, o.optString("msg"));
                }
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtil.d("请求游戏链接 onFail：" + msg);
                // Only transport failures retry; a reply with ret other than 1 does not. The
                // dialog stays up across retries.
                String retryUrl = getRetryUrl(url);
                if (!TextUtils.isEmpty(retryUrl)) {
                    // Passing this makes each retry's failure fetch the next domain. Starting from
                    // domainIndex 0 with three domains, there are at most four requests: the
                    // original and one per domain. After that getRetryUrl resets the index and
                    // returns null.
                    RequestManager.requestNormal(retryUrl, map, this);
                } else {
                    UiUtils.hideProgressDialog();
                    // The code from RequestManager is replaced by -1.
                    callBack.onFail(-1, msg);
                }
            }
        });
    }

    /**
     * 获取重试链接
     *
     * @param wrong 错误链接
     * @return 重试链接
     */
    private static String getRetryUrl(String wrong) {
        ArrayList<DomainBean> array = SwitchDomainManager.getInstance().getDomain();
        // Resetting here lets the next failing request start again from the first domain.
        if (array.isEmpty() || domainIndex >= array.size()) {
            domainIndex = 0;
            return null;
        }
        try {
            URI wrongUri = new URI(wrong);
            String path = wrongUri.getPath();
            if (wrongUri.getQuery() != null) {
                path += "?" + wrongUri.getQuery();
            }
            DomainBean domain = array.get(domainIndex);
            String base = domain.getUrl();
            // The index moves only when a URL is returned. A URISyntaxException returns null and
            // ends the retries without advancing it.
            domainIndex += 1;
            return base + path;
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void requestUseX5Mobile(Context context, HttpCallback<JSONObject> callBack) {
        UiUtils.showProgressDialog(context);
        // Sends no parameters and never retries; on success the whole content object is handed
        // over.
        RequestManager.requestNormal(UrlConstants.GET_USE_X5_MOBILE, null, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject o) {
                LogUtil.d("requestUseX5Mobile：" + o);
                UiUtils.hideProgressDialog();
                if (o == null) {
                    callBack.onFail(-1, "数据异常");
                    return;
                }
                int apiRet = o.optInt("ret");
                if (apiRet == 1) {
                    JSONObject jsonObject = o.optJSONObject("content");
                    if (jsonObject != null) {
                        callBack.onSuccess(jsonObject);
                    } else {
                        callBack.onFail(-1, "数据异常");
                    }
                } else {
                    callBack.onFail(-1, o.optString("msg"));
                }
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtil.d("requestUseX5Mobile：" + msg);
                UiUtils.hideProgressDialog();
                callBack.onFail(-1, msg);
            }
        });
    }

}
