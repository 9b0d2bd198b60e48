/*
 * Callbacks for account switching (before and after), logout, and guest binding.
 */
package com.evdelix.union.dl_base.interfaces;

import org.json.JSONObject;

public interface IAccountActionListener {
    void preAccountSwitch();
    void afterAccountSwitch(int code, JSONObject data);
    void onAccountLogout();
    void onGuestBind(JSONObject obj);
}
