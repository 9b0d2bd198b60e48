/*
 * Sends a parameter map by HTTP POST with OkHttp and reports the answer to a UnionCallback. post
 * builds the request before any thread work, so a bad url or a value that cannot be converted
 * fails at once through onFailure. post then runs the call on a new thread or inline. The running
 * call reads the whole body, closes the response and hands a success flag and text to answer.
 * answer delivers them on the main looper or right away. body and toJson turn the map into JSON or
 * form fields and convert nested values recursively.
 */
package com.seldalor.sdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evdelix.union.dl_common.utils.LogUtil;
import com.seldalor.sdk.callback.UnionCallback;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Posts maps to the platform backend.
 */
public class BHttpUtil {
    /**
     * Content type of JSON bodies; the charset tells the server the encoding of the text.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static BHttpUtil sInstance;

    /**
     * One client serves every call. The 20-second limits apply separately to connecting, to each
     * read and to each write, not to the whole call.
     */
    private final OkHttpClient mClient = new OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .build();
    /**
     * Bound to the main looper, so a Runnable posted to it from any thread runs on the UI thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private BHttpUtil() {
    }

    /**
     * One instance per process; posting needs no context.
     */
    public static synchronized BHttpUtil getInstance(Context context) {
        if (sInstance == null) {
            // Because the method is synchronized, concurrent first calls create only one instance.
            sInstance = new BHttpUtil();
        }
        return sInstance;
    }

    /**
     * Posts params to url. onSuccess gets the body of an HTTP 2xx answer as a String; onFailure
     * gets "HTTP code" or the I/O error. No caller names the four flags; they mean:
     *
     * @param json       true: params go as a JSON object (application/json); values that are
     *                   maps, collections or beans (their getX()/isX() getters) become
     *                   JSON objects and arrays. false: as a form, each value as its JSON text.
     * @param async      true: the request runs on a worker thread; false: on the calling thread.
     * @param mainThread true: the answer is given on the main thread; false: on the thread that
     *                   ran the request.
     * @param log        true: the request and its answer are written to the SDK log.
     */
    public void post(final String url, Map params, final boolean json, boolean async, final boolean mainThread,
                     final boolean log, final UnionCallback callback) {
        final Request request;
        try {
            // body runs here, before any thread starts, so conversion errors and Request.Builder
            // rejecting the url both land in this catch.
            request = new Request.Builder().url(url).post(body(params, json)).build();
        } catch (Exception e) {
            // These early failures are delivered on the calling thread, whatever mainThread says.
            callback.onFailure(e.toString());
            return;
        }
        if (log) {
            LogUtil.d("BHttpUtil post " + url + " " + params);
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                boolean ok;
                String answer;
                try {
                    Response response = mClient.newCall(request).execute();
                    try {
                        ok = response.isSuccessful();
                        // Only a 2xx answer has its body read, and the whole body is loaded into
                        // memory. Any other answer gives text such as "HTTP 404".
                        answer = ok ? response.body().string() : "HTTP " + response.code();
                    } finally {
                        // Closing frees the connection for reuse, even when reading the body
                        // failed.
                        response.close();
                    }
                } catch (Exception e) {
                    // Timeouts and network errors reach onFailure as the exception's toString,
                    // that is, its class name and message.
                    ok = false;
                    answer = e.toString();
                }
                if (log) {
                    LogUtil.d("BHttpUtil answer " + url + " " + answer);
                }
                answer(callback, ok, answer, mainThread);
            }
        };
        if (async) {
            // Each async call starts its own thread; there is no pool and no limit.
            new Thread(task, "BHttpUtil").start();
        } else {
            // Running inline blocks the caller for the whole call. On the main thread Android
            // throws NetworkOnMainThreadException, and the catch above turns it into onFailure.
            task.run();
        }
    }

    @SuppressWarnings("unchecked")
    private void answer(final UnionCallback callback, final boolean ok, final String answer, boolean mainThread) {
        Runnable deliver = new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    callback.onSuccess(answer);
                } else {
                    callback.onFailure(answer);
                }
            }
        };
        if (mainThread) {
            // Delivery is queued behind the main thread's current work, even when the caller is
            // already on the main thread.
            mMainHandler.post(deliver);
        } else {
            deliver.run();
        }
    }

    private static RequestBody body(Map<?, ?> params, boolean json) throws Exception {
        if (json) {
            // In JSON mode a null map becomes JSONObject.NULL and is sent as the text null.
            return RequestBody.create(toJson(params).toString(), JSON);
        }
        FormBody.Builder form = new FormBody.Builder();
        // In form mode a null map throws a NullPointerException here, and post reports it through
        // onFailure.
        for (Map.Entry<?, ?> entry : params.entrySet()) {
            Object value = entry.getValue();
            // Strings are sent as they are, and other values are sent as JSON text. For example, 5
            // becomes "5", the list [1, 2] becomes "[1,2]" and null becomes "null".
            form.add(String.valueOf(entry.getKey()), value instanceof String ? (String) value : String.valueOf(toJson(value)));
        }
        return form.build();
    }

    private static Object toJson(Object value) throws Exception {
        if (value == null) {
            return JSONObject.NULL;
        }
        if (value instanceof String || value instanceof Number || value instanceof Boolean) {
            // Numbers and booleans are kept so they stay unquoted. Inside a map, a NaN or infinite
            // double makes JSONObject.put throw, and post reports that through onFailure.
            return value;
        }
        if (value instanceof Map) {
            JSONObject object = new JSONObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                object.put(String.valueOf(entry.getKey()), toJson(entry.getValue()));
            }
            return object;
        }
        if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object item : (Collection<?>) value) {
                array.put(toJson(item));
            }
            return array;
        }
        // Any other value is read through its public no-argument getters, inherited ones included,
        // because getMethods also lists the public methods of superclasses.
        JSONObject bean = new JSONObject();
        for (Method method : value.getClass().getMethods()) {
            String name = method.getName();
            // getUserName gives prefix 3 and the property userName, and isVip gives vip. A method
            // named just get or is fails the length check and is skipped.
            int prefix = name.startsWith("get") ? 3 : name.startsWith("is") ? 2 : 0;
            if (prefix == 0 || name.length() == prefix || method.getParameterTypes().length != 0
                    || Modifier.isStatic(method.getModifiers()) || "getClass".equals(name)) {
                continue;
            }
            String property = Character.toLowerCase(name.charAt(prefix)) + name.substring(prefix + 1);
            bean.put(property, toJson(method.invoke(value)));
        }
        return bean;
    }
}
