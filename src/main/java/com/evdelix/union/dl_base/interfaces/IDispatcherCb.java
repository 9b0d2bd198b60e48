/*
 * Callback receiving a result code and JSON data when work finishes.
 */
package com.evdelix.union.dl_base.interfaces;

import org.json.JSONObject;

public interface IDispatcherCb {
    void onFinished(int retCode, JSONObject obj);
}
