/*
 * Requests a channel signature from the union server. The JSON payload is flattened into one
 * string with sorted keys and string values, sent as sign_str, and the returned sign field is
 * handed to the caller's callback. Server failures pass through with their own code and message.
 */
package com.evdelix.union.dl_base.channelapi;

import com.evdelix.union.dl_common.common.RequestManager;
import com.evdelix.union.dl_common.common.UnionUrl;
import com.evdelix.union.dl_common.network.interfaces.HttpCallback;
import com.evdelix.union.dl_common.utils.LogUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONObject;

public class ChannelTools {
    // 请求渠道签名
    public static void getChannelSign(JSONObject jsonObject, final HttpCallback<String> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("sign_str", mapJsonURLEncodeString(jsonObject));
        RequestManager.request(UnionUrl.CHANNLE_SIGN_URL, map, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // A null body becomes onFail(-1, "数据异常"). A body without sign gives an empty
                // string from optString and still counts as success. A null callback drops the
                // result without notice.
                if (jsonObject != null) {
                    String sign = jsonObject.optString("sign");
                    if (callback != null) {
                        callback.onSuccess(sign);
                    }
                } else {
                    if (callback != null) {
                        callback.onFail(-1, "数据异常");
                    }
                }
            }

            @Override
            public void onFail(int code, String msg) {
                if (callback != null) {
                    callback.onFail(code, msg);
                }
            }
        });
    }

    // 按 key 排序后拼成 JSON 字符串，值一律按字符串输出
    public static String mapJsonURLEncodeString(JSONObject jsonObject) {
        // The key order comes from the TreeSet below.
        Map<String, Object> valueMap = new HashMap<>();
        // The output is not URL-encoded. Every value, including numbers, booleans and nested
        // objects, is turned into text by optString and then quoted.
        Iterator it = jsonObject.keys();
        while (it.hasNext()) {
            String key = (String) it.next();
            String obj = jsonObject.optString(key);
            valueMap.put(key, obj);
        }
        // Example: {"b":2,"A":true,"a":"x"} becomes {"A":"true","a":"x","b":"2"}. Natural String
        // order puts uppercase letters before lowercase.
        Set<String> set = new TreeSet<>(valueMap.keySet());
        Iterator<String> iterator = set.iterator();
        String json = "{";
        while (iterator.hasNext()) {
            String key = iterator.next();
            String obj = String.valueOf(valueMap.get(key));
            json += JSONObject.quote(key) + ":" + JSONObject.quote(obj) + ",";
        }
        // Drops the comma after the last pair. An empty object has no comma to drop and yields {}.
        if (json.endsWith(",")) {
            json = json.substring(0, json.length() - 1);
        }
        json = json + "}";
        LogUtil.d("json result: " + json);
        return json;
    }
}
