/*
 * Receives the outcome of a retried request: its response body, or the IOException.
 */
package com.evdelix.net_retry.callback;

import com.evdelix.net_retry.EvdelixRetryModel;

import java.io.IOException;

public interface IRetryListener {
    void onSuccess(EvdelixRetryModel evdelixRetryModel, String body);
    void onError(EvdelixRetryModel evdelixRetryModel, IOException e);
}
