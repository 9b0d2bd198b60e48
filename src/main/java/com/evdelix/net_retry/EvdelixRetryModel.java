/*
 * Describes one request to be retried: URL, method, headers, body data and its format, delay,
 * creation time, its database row id and a cancel flag. setData turns a parameter map into a form
 * query or a JSON string, or takes ready-made data. Headers are converted to and from
 * Base64-encoded JSON for storage. EvdelixRetryManager drops models whose destroy flag is set.
 */
package com.evdelix.net_retry;

import android.text.TextUtils;
import android.util.Base64;

import com.evdelix.net_retry.http.request.Request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EvdelixRetryModel {
    private Request.DataType dataType;
    private Request.RequestMethod requestMethod;
    private Map<String, String> headerMap;
    private long delayMillis;
    private long createTime;
    private String url;
    private String data;
    private long dbId;
    private boolean isDestroy;


    /**
     * Data and dataType stay null until a setData call, and the database then stores empty strings
     * for both.
     */
    public EvdelixRetryModel(String url, Request.RequestMethod requestMethod, Map<String, String> headerMap, long delayMillis, long createTime) {
        this.url = url;
        this.requestMethod = requestMethod;
        this.headerMap = headerMap;
        this.delayMillis = delayMillis;
        this.createTime = createTime;
    }


    /**
     * Only HTTP and JSON produce data. Any other type is recorded while the previous data is kept.
     * For example, {a=1} gives "a=1&" for HTTP and {"a":1} for JSON.
     */
    public void setData(Map<String, Object> paramsMap, Request.DataType dataType) {
        this.dataType = dataType;
        if (dataType == Request.DataType.HTTP) {
            this.data = buildHttpQuery(paramsMap);
        } else if (dataType == Request.DataType.JSON) {
            this.data = buildJsonData(paramsMap);
        }
    }


    /**
     * Stores the string unchanged; getAll uses this to restore data exactly as saved.
     */
    public void setData(String data, Request.DataType dataType) {
        this.dataType = dataType;
        this.data = data;
    }

    /**
     * Relies on org.json converting map values, so nested maps and collections become nested JSON.
     */
    private String buildJsonData(Map<String, Object> paramsMap) {
        return new JSONObject(paramsMap).toString();
    }

    /**
     * Pairs are joined in map iteration order with a trailing "&", e.g. {a=1, b=2} gives
     * "a=1&b=2&". Keys and values (through String.valueOf) are URL-encoded as UTF-8.
     */
    private String buildHttpQuery(Map<String, Object> paramsMap) {
        StringBuilder sb = new StringBuilder();
        try {
            for (String key : paramsMap.keySet()) {
                sb.append(URLEncoder.encode(key, "UTF-8"));
                sb.append("=");
                sb.append(URLEncoder.encode(String.valueOf(paramsMap.get(key)), "UTF-8"));
                sb.append("&");
            }
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        return sb.toString();
    }


    /**
     * An empty string for no headers matches stringToParams, which returns null for empty input.
     */
    public String buildHeaderString() {
        if (headerMap == null || headerMap.isEmpty()) return "";
        return mapToBase64(headerMap);
    }

    /**
     * Decodes Base64 to JSON text and copies each key into a map, taking values with optString.
     * For example, the encoding of {"k":"v"} gives {k=v}. Malformed JSON is only logged and yields
     * an empty map.
     */
    public Map<String, String> stringToParams(String base64) {
        if (TextUtils.isEmpty(base64)) return null;
        String json = new String(android.util.Base64.decode(base64, android.util.Base64.DEFAULT));
        Map<String, String> map = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> iterator = jsonObject.keys();
            String key;
            while (iterator.hasNext()) {
                key = iterator.next();
                map.put(key, jsonObject.optString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return map;
    }

    /**
     * Base64.DEFAULT inserts line breaks in long output, which Base64.decode in stringToParams
     * accepts.
     */
    private String mapToBase64(Map<String, String> map) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            for (String key : map.keySet()) {
                jsonObject.put(key, map.get(key));
            }
            return Base64.encodeToString(jsonObject.toString().getBytes(), Base64.DEFAULT);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Produces url, "?" and any data, e.g. url "u" with data "a=1&" gives "u?a=1&", and no data
     * gives "u?".
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(url);
        builder.append("?");
        if (!TextUtils.isEmpty(data)) {
            builder.append(data);
        }
        return builder.toString();
    }

    public Request.DataType getDataType() {
        return dataType;
    }

    public Request.RequestMethod getRequestMethod() {
        return requestMethod;
    }

    public Map<String, String> getHeaderMap() {
        return headerMap;
    }

    public long getDelayMillis() {
        return delayMillis;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getUrl() {
        return url;
    }

    public String getData() {
        return data;
    }

    public boolean isDestroy() {
        return isDestroy;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setRequestMethod(Request.RequestMethod requestMethod) {
        this.requestMethod = requestMethod;
    }

    public void setHeaderMap(Map<String, String> headerMap) {
        this.headerMap = headerMap;
    }

    public void setDelayMillis(long delayMillis) {
        this.delayMillis = delayMillis;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getDbId() {
        return dbId;
    }

    public void setDbId(long dbId) {
        this.dbId = dbId;
    }

    public void setDestroy(boolean destroy) {
        isDestroy = destroy;
    }
}
