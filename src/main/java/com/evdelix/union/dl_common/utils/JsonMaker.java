/*
 * Builds or amends the JSON objects that describe a login result. Each helper sets guest to 1 or 0
 * and returns null when org.json rejects a value.
 */
package com.evdelix.union.dl_common.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonMaker {
    /**
     * Modifies and returns the caller's own object rather than a copy. On a JSONException it
     * returns null, though the object may already be partly changed.
     */
    public static JSONObject makeLoginGuestResponse(boolean guest, JSONObject jsonObject) {
        try {
            if (guest) {
                jsonObject.put("guest", 1);
            } else {
                jsonObject.put("guest", 0);
            }
        } catch (JSONException e) {
            LogUtil.e("fail to makeLoginGuestResponse. " + e.getMessage());
            e.printStackTrace();
            jsonObject = null;
        }
        return jsonObject;
    }

    @Deprecated
    public static JSONObject makeLoginResponse(String uid, String token, String channel, Boolean guest, String others) {
        JSONObject obj = null;
        // Only this variant rejects a null token or channel, returning null before anything is
        // built.
        if(token == null || channel == null) {
            return obj;
        }
        try {
            obj = new JSONObject();
            if (others != null) {
                obj.put("others", others);
            }
            obj.put("uid", uid);
            obj.put("session_id", token);
            obj.put("channel", channel);
            // guest is a Boolean that is unboxed here, so a null value throws a
            // NullPointerException, which the JSONException handler does not catch.
            if (guest) {
                obj.put("guest", 1);
            } else {
                obj.put("guest", 0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.e("fail to make json");
            return null;
        }
        return obj;
    }

    /**
     * Unlike the deprecated variant, this one does no null checks. org.json's put with a null
     * value removes the key, so a null uid, name, token or channel simply leaves that field out of
     * the result.
     */
    public static JSONObject makeLoginResponse(String uid, String name, String token, String channel, Boolean guest, String others) {
        JSONObject obj = null;
        try {
            obj = new JSONObject();
            if (others != null) {
                obj.put("others", others);
            }
            obj.put("uid", uid);
            obj.put("user_name", name);
            obj.put("session_id", token);
            obj.put("channel", channel);
            if (guest) {
                obj.put("guest", 1);
            } else {
                obj.put("guest", 0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.e("fail to make json");
            return null;
        }
        return obj;
    }

}
