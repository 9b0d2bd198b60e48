/*
 * Two network helpers built on one shared OkHttp client and, for analytics, on BHttpUtil.
 * secondLogin sends an asynchronous GET and moves the result onto the main thread through a
 * Handler. A success carries the raw body; a failure carries a fixed message or the exception
 * text. onEvent wraps one event name in a timestamped bean under the key "click" and posts it to
 * the analytics URL, ignoring the outcome.
 */
package com.seldalor.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.seldalor.common.config.Url;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import com.seldalor.sdk.bean.AnalysisEventBean;
import com.seldalor.sdk.callback.UnionCallback;
import com.seldalor.sdk.utils.BHttpUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

public class HttpHelper {

    /**
     * 设置连接超时时间为20秒
     */
    private static final int CONNECTION_TIME_OUT = 20;
    /**
     * 设置写超时时间为20秒
     */
    private static final int WRITE_TIME_OUT = 20;
    /**
     * 设置读超时时间为20秒
     */
    private static final int READ_TIME_OUT = 20;

    /**
     * One client shared by every call, so connection pooling is reused; each timeout is 20
     * seconds.
     */
    private static OkHttpClient mClient = new OkHttpClient.Builder()
            .connectTimeout(CONNECTION_TIME_OUT, TimeUnit.SECONDS)
            .readTimeout(READ_TIME_OUT, TimeUnit.SECONDS)
            .writeTimeout(WRITE_TIME_OUT, TimeUnit.SECONDS)
            .build();

    // 主线程 Handler，用于把回调切换到主线程
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());


    /**
     * A plain GET with no added headers; the callback always runs on the main thread.
     */
    public static void secondLogin(String url, final UnionCallback<String> unionCallback) {
        Request request = new Request.Builder().url(url).build();
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Read on OkHttp's worker thread before the status check, because the body can be
                // consumed only once. A body that is read but unsuccessful is discarded.
                final String content = response.body().string();
                if (response.isSuccessful()) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            unionCallback.onSuccess(content);
                        }
                    });
                } else {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Any non-2xx status gives this fixed message, and the server's body
                            // is not passed on.
                            unionCallback.onFailure("服务器异常");
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call call, final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        unionCallback.onFailure(e.toString());
                    }
                });
            }
        });
    }

    /**
     * 组装埋点参数：以 "click" 为键，值为只含一个事件的列表，
     * 事件的 create_time 为秒级时间戳。
     */
    public static Map appendEventParams(Context context, String event) {
        Map params = new TreeMap();
        AnalysisEventBean eventBean = new AnalysisEventBean();
        // Milliseconds divided by 1000 with integer truncation, e.g. 12345678 ms becomes 12345
        // seconds.
        eventBean.setCreate_time(System.currentTimeMillis() / 1000);
        eventBean.setEvent(event);
        ArrayList<AnalysisEventBean> arrayList = new ArrayList();
        arrayList.add(eventBean);
        params.put("click", arrayList);
        return params;
    }

    public static void onEvent(Context context, String event) {
        // The result is deliberately dropped: both callback methods are empty, so a failed upload
        // is not retried or reported.
        BHttpUtil.getInstance(context).post(Url.DATA_ANALYSIS_URL, appendEventParams(context, event), true, true, true, false, new UnionCallback() {
            @Override
            public void onSuccess(Object o) {

            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

}
