/*
 * Holds the fallback domain list that RequestManager retries with, plus a switch flag. init first
 * loads the list synchronously from the preference cache, or from a bundled asset when nothing is
 * cached, and then asks the server for a fresh list. The fresh list replaces the current one and
 * is cached raw, unless the switch is off while a list is already loaded. The order of the domains
 * in the JSON is the retry order.
 */
package com.evdelix.union.dl_common.common;

import android.content.Context;
import android.text.TextUtils;

import com.evdelix.union.dl_common.bean.DomainBean;
import com.evdelix.union.dl_common.network.interfaces.HttpCallback;
import com.evdelix.union.dl_common.utils.LogUtil;
import com.evdelix.union.dl_base.utils.SPUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SwitchDomainManager {

    private static SwitchDomainManager sInstance;
    private static String EVDELIX_AGENT_DOMAIN_KEY = "evdelix_agent_domain_key";
    private boolean domainSwitch;
    private ArrayList<DomainBean> domainList = new ArrayList<DomainBean>();
    private Context mContext;

    /**
     * Created on first call; the null check takes no lock.
     */
    public static SwitchDomainManager getInstance() {
        if (sInstance == null) {
            sInstance = new SwitchDomainManager();
        }
        return sInstance;
    }

    private SwitchDomainManager() {

    }

    /**
     * 先读取缓存的备用域名，再请求接口获取备用域名并缓存
     */
    public void init(final Context context) {

        mContext = context;
        // The domain request carries no parameters.
        final HashMap hashMap = new HashMap<String, Object>();

        // Loaded before the request, so fallbacks already exist if this very request fails and
        // RequestManager retries.
        initCacheDomain(context);

        RequestManager.request(UnionUrl.MULTIPLE_DOMAIN, hashMap, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    if (result == null) {
                        return;
                    }
                    JSONArray domain = result.optJSONArray("domain");
                    domainSwitch = result.optBoolean("switch");

                    //如果域名开关关了,就不重新取域名
                    if (domainList.size() > 0 && !domainSwitch) {
                        return;
                    }

                    // If the response has no domain array, the list is already cleared when
                    // domain.length() throws; the catch then leaves the list empty and the cache
                    // unchanged.
                    domainList.clear();
                    for (int i = 0; i < domain.length(); i++) {
                        DomainBean domainBean = new DomainBean();
                        JSONObject object = domain.getJSONObject(i);
                        domainBean.setUrl(object.optString("url"));
                        // host is set only when the object's JSON text contains "host" anywhere,
                        // even inside the url value; otherwise the bean's host is left unset.
                        if (object.toString().contains("host")) {
                            domainBean.setHost(object.optString("host"));
                        }
                        domainList.add(domainBean);
                    }

                    LogUtil.d("保存的域名:" + result.toString());

                    // 保存域名，防止不取域名
                    SPUtil.putString(context, EVDELIX_AGENT_DOMAIN_KEY, result.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // Failure is only logged, and the list loaded from cache stays in use.
                LogUtil.d("reportRoleData " + msg);
            }
        });
    }

    /**
     * Parses the same JSON shape as init's response. Unparsable text throws JSONException before
     * the list is cleared, so the old list stays. A missing domain array throws
     * NullPointerException, which this catch does not cover.
     */
    public void initCacheDomain(Context context) {
        //先取域名sp缓存中的内容，进行解析,sp为空时，从assets取
        String cacheDomain = SPUtil.getString(context, EVDELIX_AGENT_DOMAIN_KEY);
        if (TextUtils.isEmpty(cacheDomain)) {
            cacheDomain = AssetsUtil.readAssetsFile(context,"sdk_switch_domain.json");
            LogUtil.d("initCacheDomain with assets");
        }

        try {
            JSONObject result = new JSONObject(cacheDomain);
            JSONArray domain = result.optJSONArray("domain");
            domainSwitch = result.optBoolean("switch");
            domainList.clear();
            for (int i = 0; i < domain.length(); i++) {
                DomainBean domainBean = new DomainBean();
                JSONObject object = domain.getJSONObject(i);
                domainBean.setUrl(object.optString("url"));
                if (object.toString().contains("host")) {
                    domainBean.setHost(object.optString("host"));
                }
                domainList.add(domainBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LogUtil.d("读取备用域名： " + cacheDomain);
    }

    /**
     * Returns the live list that RequestManager indexes into by retryTimes.
     */
    public ArrayList getDomain() {
        return domainList;
    }

    /**
     * Switch value from the most recent cache or server parse.
     */
    public boolean isEvdelixDomainSwitch() {
        return domainSwitch;
    }
}
