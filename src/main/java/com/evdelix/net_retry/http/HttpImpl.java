package com.evdelix.net_retry.http;

import com.evdelix.net_retry.EvdelixRetryModel;
import com.evdelix.net_retry.http.impl.BaseThread;
import com.evdelix.net_retry.http.impl.NetworkThread;
import com.evdelix.net_retry.http.impl.RetryThread;
import com.evdelix.net_retry.http.request.Request;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class HttpImpl {
    /**
     * 线程池大小
     */
    private static final int THREAD_POOL_SIZE = 3;

    /**
     * Pending requests are capped at 10 so the network threads' backlog stays bounded.
     */
    private static final int QUEUE_SIZE = 10;
    private static final LinkedBlockingQueue<Request<?>> blockingQueue = new LinkedBlockingQueue<>(QUEUE_SIZE);
    /**
     * Unbounded, so addRetryModel never rejects a model.
     */
    private static final LinkedBlockingQueue<EvdelixRetryModel> RETRY_MODEL_QUEUE = new LinkedBlockingQueue<>();

    private static final List<BaseThread> threadList = new ArrayList<>();

    /**
     * sendStart runs before queueing. offer does not wait: when 10 requests are pending it returns
     * false, and the request ends at once with an error instead of being queued.
     */
    public static void execute(Request<?> request) {
        request.sendStart();
        if (!blockingQueue.offer(request)) {
            request.sendError(new IOException("request queue full"));
            request.sendFinish();
        }
    }

    /**
     * Each call starts three more network threads sharing one queue and another retry thread.
     * EvdelixRetryManager calls it only on its first init.
     */
    public static void start() {
        for (int i = 0; i < THREAD_POOL_SIZE; i++) {
            NetworkThread networkThread = new NetworkThread(blockingQueue);
            networkThread.start();
            threadList.add(networkThread);
        }

        RetryThread retryThread = new RetryThread(RETRY_MODEL_QUEUE);
        retryThread.start();
        threadList.add(retryThread);
    }

    public static void stop() {
        for (BaseThread baseThread : threadList) {
            baseThread.quit();
        }
    }

    public static void addRetryModel(EvdelixRetryModel evdelixRetryModel) {
        RETRY_MODEL_QUEUE.offer(evdelixRetryModel);
    }
}
