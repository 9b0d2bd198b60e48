/*
 * Sends JSON requests through the NetworkClient singleton and unwraps the response envelope. A ret
 * of 1 passes content to the caller; any other ret becomes onFail with the server's msg. On a
 * transport failure, request retries the same path on each fallback domain from
 * SwitchDomainManager in list order. One static counter tracks this; every success or final
 * failure resets it, and all concurrent requests advance it. get and requestNormal pass straight
 * through, with no unwrapping or retry.
 */
package com.evdelix.union.dl_common.common;

import android.text.TextUtils;

import com.evdelix.union.dl_common.bean.DomainBean;
import com.evdelix.union.dl_common.network.NetworkClient;
import com.evdelix.union.dl_common.network.interfaces.HttpCallback;
import com.evdelix.union.dl_common.utils.LogUtil;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class RequestManager {

    public static final int NORMAL_NET_EXCEPTION = -100;
    public static final String DATA_EXCEPTION = "数据异常";
    public static final String NET_WORK_EXCEPTION = "网络异常";
    /**
     * Index of the next fallback domain to try; shared by every request.
     */
    private static int retryTimes = 0;

    /*
     * 限制次数处理
     * */
    private static DomainBean getRetryUrlBean(String originUrl) {

        String urlEnd = "";
        if (originUrl.contains(".com")) {
            String[] split = originUrl.split("\\.com", 2);
            urlEnd = split[1];
        }

        DomainBean retryDomainBean = new DomainBean();
        //重试次数
        ArrayList<DomainBean> domain = SwitchDomainManager.getInstance().getDomain();

        // With two fallback domains, failures use index 0, then 1, and then get a bean with no
        // URL, which onFail reads as exhausted.
        if (retryTimes < domain.size()) {
            DomainBean domainBean = domain.get(retryTimes);
            retryDomainBean.setUrl(domainBean.getUrl() + urlEnd);
            retryDomainBean.setHost(domainBean.getHost());
            retryTimes++;
        }

        return retryDomainBean;
    }

    public static void get(final String url, final HttpCallback<JSONObject> callback) {
        NetworkClient.getInstance().get(url, callback);
    }


    /*
     * 上层调用请求接口
     * */
    public static void request(final String url, final Map<String, Object> verify, final HttpCallback<JSONObject> callback) {
        NetworkClient.getInstance().requestJson(url, verify, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                //重置
                retryTimes = 0;
                if (result != null) {
                    LogUtil.d("request onSuccess: " + result.toString());
                    // optInt gives 0 when ret is missing, so such a response fails with code 0
                    // and, through optString, an empty message.
                    int ret = result.optInt("ret");
                    if (ret == 1) {
                        JSONObject content = result.optJSONObject("content");
                        if (callback != null) {
                            callback.onSuccess(content);
                        }
                    } else {
                        String msg = result.optString("msg");
                        if (callback != null) {
                            callback.onFail(ret, msg);
                        }
                    }
                } else {
                    if (callback != null) {
                        // A null body is reported with fixed code and message.
                        callback.onFail(NORMAL_NET_EXCEPTION, DATA_EXCEPTION);
                    }
                }
            }

            /*
             * 域名替换重试流程
             * 依次使用备用域名重试，备用域名用完之后移交给上层
             * */
            @Override
            public void onFail(int code, String msg) {
                LogUtil.d("request onFail: " + code + ", " + msg);
                // Each call advances retryTimes; the retry below reuses this same callback, so its
                // failure returns here for the next domain.
                DomainBean retryDomain = getRetryUrlBean(url);
                // Gives up when no fallback URL is left or when the chosen domain has a host
                // value; only fallbacks without a host are retried.
                if (retryDomain == null || TextUtils.isEmpty(retryDomain.getUrl()) || !TextUtils.isEmpty(retryDomain.getHost())) {
                    retryTimes = 0;
                    if (callback != null) {
                        if (!TextUtils.isEmpty(msg)) {
                            // The final failure always reports NORMAL_NET_EXCEPTION, dropping the
                            // transport code.
                            callback.onFail(NORMAL_NET_EXCEPTION, msg);
                        } else {
                            callback.onFail(NORMAL_NET_EXCEPTION, NET_WORK_EXCEPTION);
                        }
                    }
                } else {
                    //重试
                    NetworkClient.getInstance().requestJson(retryDomain.getUrl(), verify, this);
                    LogUtil.d("独代重试次数：" + retryTimes + " 域名=" + retryDomain.getUrl());
                }
            }
        });
    }

    public static void requestNormal(final String url, final Map<String, Object> map, final HttpCallback<JSONObject> callback) {
        NetworkClient.getInstance().requestJsonNormal(url, map, callback);
    }

}
