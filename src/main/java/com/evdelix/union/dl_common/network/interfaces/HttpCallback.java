/*
 * NetworkClient calls exactly one of these for each request, on the main thread.
 */
package com.evdelix.union.dl_common.network.interfaces;

public interface HttpCallback<T> {

    void onSuccess(T result);

    void onFail(int code, String msg);
}
