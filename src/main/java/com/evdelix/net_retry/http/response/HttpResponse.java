/*
 * Holds an HTTP status code with a typed result, plus a listener interface for the start, result,
 * I/O error and finish of a request.
 */
package com.evdelix.net_retry.http.response;

import java.io.IOException;

/**
 * response包装类
 */
public class HttpResponse<T> {
    private T mResult;
    private int mResponseCode;

    public HttpResponse(int responseCode, T result) {
        this.mResult = result;
        this.mResponseCode = responseCode;
    }

    public int getResponseCode() {
        return mResponseCode;
    }

    public T getResult() {
        return mResult;
    }


    /**
     * Success is any 2xx code, 200 through 299, so 204 passes and 304 fails.
     */
    public boolean isSuccess() {
        return mResponseCode >= 200 && mResponseCode < 300;
    }

    public interface Listener<T> {
        void onStart();

        void onResponse(T result);

        void onError(IOException e);

        void onFinish();
    }
}
