/*
 * Holds the status code and raw body bytes of one HTTP response, fixed at construction.
 */
package com.evdelix.net_retry.http.response;

/**
 * 网络返回的原始结果：状态码和响应体
 */
public class NetworkResponse {
    private int mStatusCode;
    private byte[] mData;

    public NetworkResponse(int statusCode, byte[] data) {
        this.mStatusCode = statusCode;
        this.mData = data;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public byte[] getData() {
        return mData;
    }
}
