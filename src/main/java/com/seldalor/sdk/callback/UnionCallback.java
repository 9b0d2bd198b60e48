package com.seldalor.sdk.callback;

/**
 * Generic result callback. T is the success payload type, and failures carry only a message.
 */
public interface UnionCallback<T> {
    /**
     * 成功回调
     *
     * @param data 业务特定数据
     */
    void onSuccess(T data);

    /**
     * 失败回调
     *
     * @param error 错误提示
     */
    void onFailure(String error);

}
