/*
 * Sends JSON HTTP requests on a shared thread pool and reports each outcome once, on the main
 * thread, through HttpCallback. get sends no body. requestJson wraps the caller's map in the
 * common envelope from transferParams, which adds an md5 sign, while requestJsonNormal posts the
 * map as it is. execute opens the connection, writes the body, parses a 2xx reply as a JSON
 * object, and hands either the result or the failure code and message to deliver. The app key used
 * in the sign is read lazily from an asset and then kept in mAppKey.
 */
package com.evdelix.union.dl_common.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evdelix.union.dl_common.common.AssetsUtil;
import com.evdelix.union.dl_common.common.EncryptUtil;
import com.evdelix.union.dl_common.common.NetworkInfo;
import com.evdelix.union.dl_common.common.RequestManager;
import com.evdelix.union.dl_common.common.UnionSDKManager;
import com.evdelix.union.dl_common.network.interfaces.HttpCallback;
import com.evdelix.union.dl_common.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求在工作线程执行，回调切回主线程。
 * 连不上、非2xx、返回体不是JSON对象都走onFail。
 */
public class NetworkClient {

    /**
     * Asset read by getAppKey; only its APP_KEY entry is used.
     */
    private static final String CHANNEL_CONFIG_FILE = "dlhm_chameleon/channel_config.json";
    /**
     * Set separately as the connect timeout and the read timeout, so connecting and each read can
     * each wait up to 15 000 ms.
     */
    private static final int TIME_OUT = 15 * 1000;

    private static NetworkClient sInstance = new NetworkClient();

    /**
     * A cached pool runs each request on an idle or a new thread, with no cap on how many requests
     * run at once.
     */
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();
    /**
     * Null until the first sign. An empty or missing APP_KEY leaves it empty, so the asset is read
     * again on the next sign.
     */
    private String mAppKey;

    public static NetworkClient getInstance() {
        return sInstance;
    }

    public void get(String url, HttpCallback<JSONObject> callback) {
        execute("GET", url, null, callback);
    }

    /**
     * 公共参数加上调用方的verify，签名后以JSON POST
     */
    public void requestJson(String url, Map<String, Object> verify, HttpCallback<JSONObject> callback) {
        execute("POST", url, new JSONObject(transferParams(verify)).toString(), callback);
    }

    /**
     * 只POST调用方的参数
     */
    public void requestJsonNormal(String url, Map<String, Object> map, HttpCallback<JSONObject> callback) {
        // A null map posts the empty object {}, so this always sends a POST with a body.
        execute("POST", url, map == null ? "{}" : new JSONObject(map).toString(), callback);
    }

    /**
     * 组装请求体：channel_agent、device、game、others、channel_platform、verify、sign
     */
    public HashMap<String, Object> transferParams(Map<String, Object> verify) {
        Context context = UnionSDKManager.getInstance().getCommonContext();
        HashMap<String, Object> params = new HashMap<>();
        params.put("channel_agent", NetworkInfo.getChannelAgent());
        params.put("device", NetworkInfo.getDeviceInfo());
        params.put("game", NetworkInfo.getGameInfo());
        params.put("others", NetworkInfo.getOthers());
        params.put("channel_platform", NetworkInfo.getChannelPlatForm(context));
        // A null verify becomes an empty map, so the envelope always has this key and the sign
        // covers it.
        params.put("verify", verify == null ? new HashMap<String, Object>() : verify);
        // The sign is computed after the other six keys are in and before sign itself is added, so
        // it covers exactly those six.
        params.put("sign", sign(context, params));
        return params;
    }

    /**
     * 按key排序拼成 key=value&key=value，末尾接APP_KEY，取md5
     */
    private String sign(Context context, Map<String, Object> params) {
        StringBuilder sb = new StringBuilder();
        // TreeSet sorts the keys in String order: channel_agent, channel_platform, device, game,
        // others, verify. For example, a={x=2} and b=1 join as a={"x":2}&b=1 before the key is
        // appended.
        for (String key : new TreeSet<>(params.keySet())) {
            Object value = params.get(key);
            if (sb.length() > 0) {
                sb.append("&");
            }
            // Nested maps are written as JSON text and anything else through String.valueOf, so a
            // null value becomes the text null.
            sb.append(key).append("=").append(value instanceof Map ? new JSONObject((Map) value).toString() : String.valueOf(value));
        }
        return EncryptUtil.md5(sb.toString() + getAppKey(context));
    }

    private String getAppKey(Context context) {
        if (TextUtils.isEmpty(mAppKey)) {
            try {
                mAppKey = new JSONObject(AssetsUtil.readAssetsFile(context, CHANNEL_CONFIG_FILE)).optString("APP_KEY");
            } catch (JSONException e) {
                LogUtil.e("channel config error: " + e.getMessage());
            }
        }
        // A missing key gives an empty string, and the md5 is then taken over the joined params
        // alone.
        return mAppKey == null ? "" : mAppKey;
    }

    private void execute(final String method, final String url, final String body, final HttpCallback<JSONObject> callback) {
        LogUtil.d("request " + method + " " + url + " " + (body == null ? "" : body));
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The value -1 marks failures that happen before any HTTP status is read, such as
                // a connect timeout.
                int code = -1;
                String msg = RequestManager.NET_WORK_EXCEPTION;
                JSONObject result = null;
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(TIME_OUT);
                    connection.setReadTimeout(TIME_OUT);
                    connection.setRequestMethod(method);
                    // Only the POST paths pass a body; GET sends none and never sets doOutput.
                    if (body != null) {
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                        OutputStream outputStream = connection.getOutputStream();
                        outputStream.write(body.getBytes("UTF-8"));
                        outputStream.close();
                    }
                    code = connection.getResponseCode();
                    // Only 2xx bodies are parsed. Other codes fail with the message followed by
                    // the code; for example, 404 gives NET_WORK_EXCEPTION then 404.
                    if (code >= 200 && code < 300) {
                        result = new JSONObject(read(connection.getInputStream()));
                    } else {
                        msg = RequestManager.NET_WORK_EXCEPTION + " " + code;
                    }
                } catch (JSONException e) {
                    msg = RequestManager.DATA_EXCEPTION;
                } catch (IOException e) {
                    LogUtil.d("request " + url + " " + e);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                // Runs for every outcome, so the callback hears once for each request.
                deliver(result, code, msg, callback);
            }
        });
    }

    private void deliver(final JSONObject result, final int code, final String msg, final HttpCallback<JSONObject> callback) {
        // Posted to the main looper so callbacks can touch the UI. A null callback is checked
        // there, and the outcome is then dropped.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                // A non-null result means success, since every failure path leaves result null.
                if (result != null) {
                    callback.onSuccess(result);
                } else {
                    callback.onFail(code, msg);
                }
            }
        });
    }

    private static String read(InputStream inputStream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = inputStream.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        inputStream.close();
        // Decodes the whole body as UTF-8, whatever charset the response declares.
        return out.toString("UTF-8");
    }
}
