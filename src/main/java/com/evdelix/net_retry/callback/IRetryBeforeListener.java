package com.evdelix.net_retry.callback;

import com.evdelix.net_retry.EvdelixRetryModel;

/**
 * Set through EvdelixRetryManager.init or setRetryBeforeListener; receives a retry model.
 */
public interface IRetryBeforeListener {
    void onBefore(EvdelixRetryModel evdelixRetryModel);
}
