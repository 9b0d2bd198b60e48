/*
 * Schedules retries: each queued retry model is posted to a Handler with the model's delay. When
 * the delay ends, a StringRequest is rebuilt from the model's URL, method, data type, data and
 * headers, then executed. A global before-listener runs first and may mark the model destroyed to
 * cancel it. Success deletes the stored task by its database id and notifies the retry listener;
 * errors only notify it.
 */
package com.evdelix.net_retry.http.impl;

import android.os.Handler;

import com.evdelix.net_retry.EvdelixRetryManager;
import com.evdelix.net_retry.EvdelixRetryModel;
import com.evdelix.net_retry.callback.IRetryBeforeListener;
import com.evdelix.net_retry.http.request.Request;
import com.evdelix.net_retry.http.request.StringRequest;
import com.evdelix.net_retry.http.response.HttpResponse;

import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;

/**
 * 描述：重试线程
 * <p>
 * 通过Handler进行消息投递，延时消息，达到定时操作的目的
 * </p>
 */
public class RetryThread extends BaseThread<EvdelixRetryModel> {

    /**
     * new Handler() binds to the Looper of the thread that creates this object, so delayed retries
     * run on that thread, not on this worker.
     */
    private Handler handler = new Handler();

    public RetryThread(BlockingQueue<EvdelixRetryModel> queue) {
        super(queue);
    }

    @Override
    public void onDestroy() {
        // A null token removes all pending callbacks and messages, cancelling every scheduled
        // retry.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void execute(EvdelixRetryModel model) {
        // 延时
        handler.postDelayed(new RetryRunnable(model), model.getDelayMillis());
    }

    @Override
    protected void beforeRun() {

    }

    private static class RetryRunnable implements Runnable {
        private EvdelixRetryModel mModel;

        private RetryRunnable(EvdelixRetryModel model) {
            mModel = model;
        }

        @Override
        public void run() {

            // 重新执行之前
            IRetryBeforeListener retryBeforeListener = EvdelixRetryManager.getInstance().getRetryBeforeListener();
            if (null != retryBeforeListener) {
                retryBeforeListener.onBefore(mModel);
            }

            // 重新执行之前，这个Model可能会被设置为删除，即不再重试
            if (mModel.isDestroy()) {
                return;
            }

            // 构造请求Request
            StringRequest stringRequest
                    = new StringRequest(
                    mModel.getUrl(),
                    mModel.getRequestMethod(),
                    mModel.getDataType());
            // 配置数据
            stringRequest.setData(mModel.getData());
            // 头
            buildHeader(stringRequest);

            // 监听结果
            stringRequest.response(new HttpResponse.Listener<String>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onResponse(String body) {
                    // 成功则从任务中删除
                    EvdelixRetryManager.getInstance().deleteTask(mModel.getDbId());

                    // 获取重试监听器
                    if (EvdelixRetryManager.getInstance().getRetryListener() != null) {
                        EvdelixRetryManager.getInstance().getRetryListener().onSuccess(mModel, body);
                    }
                }

                /**
                 * 网络错误调此
                 * @param e 错误原因
                 */
                @Override
                public void onError(IOException e) {
                    // On failure the stored task is not deleted, so the model keeps its entry.
                    if (EvdelixRetryManager.getInstance().getRetryListener() != null) {
                        EvdelixRetryManager.getInstance().getRetryListener().onError(mModel, e);
                    }
                }

                @Override
                public void onFinish() {

                }
                // 执行
            }).execute();
        }


        private void buildHeader(Request stringRequest) {
            if (mModel.getHeaderMap() != null) {
                Map<String, String> header = mModel.getHeaderMap();
                Set<String> keySet = header.keySet();
                for (String key : keySet) {
                    String value = header.get(key);
                    // Null values are skipped because head throws NullPointerException on a null
                    // key or value.
                    if (value == null) {
                        continue;
                    }
                    stringRequest.head(key, value);
                }
            }
        }

    }
}
