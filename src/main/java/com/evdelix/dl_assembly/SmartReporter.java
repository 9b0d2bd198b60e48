/*
 * Sends one analytics event per call for the user-agreement screens. Each constant is a tag for a
 * screen opening or a button or link click, and callers pass one to reportAction. reportAction
 * puts the tag and the current time in seconds into a one-element JSON array. It stores that array
 * under "click" next to an empty "user_id" and posts the map to UnionUrl.DATA_URL through
 * RequestManager. The result is only logged: there is no retry, and nothing is returned to the
 * caller.
 */
package com.evdelix.dl_assembly;

import com.evdelix.union.dl_common.common.RequestManager;
import com.evdelix.union.dl_common.common.UnionUrl;
import com.evdelix.union.dl_common.network.interfaces.HttpCallback;
import com.evdelix.union.dl_common.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SmartReporter {
    /**
     * 第一次进入用户协议界面
     */
    public static final String FIRST_USER_AGREE_PAGE_OPEN = "first_user_agree_page_open";
    /**
     * 进入到第二次请求用户协议的界面
     */
    public static final String SECOND_REQUEST_PAGE_OPEN = "second_request_page_open";
    /**
     * 点击第二页界面查看隐私协议内容
     */
    public static final String SEE_PRIVATE_TEXT_CONTENT_CLICK = "see_private_text_content_click";
    /**
     * 点击第二页界面查看用户协议的内容
     */
    public static final String SEE_USER_AGREE_TEXT_CONTENT_CLICK = "see_user_agree_text_content_click";
    /**
     * 点击第二页界面的同意协议按钮
     */
    public static final String SECOND_REQUEST_AGREE_CLICK = "second_request_agree_click";
    /**
     * 点击第二页界面的拒绝协议按钮
     */
    public static final String SECOND_REQUEST_REFUSE_CLICK = "second_request_refuse_click";
    /**
     * 第1次进入界面是同意
     */
    public static final String AGREE_BUTTON_CLICK = "agree_button_click";
    /**
     * 第1次进入界面是拒绝
     */
    public static final String REFUSE_BUTTON_CLICK = "refuse_button_click";

    public static void reportAction(String tag) {
        Map<String,Object> params = new HashMap<>();
        JSONObject object = new JSONObject();
        JSONArray array = new JSONArray();
        // JSONObject.put throws only for a null key or a non-finite number, and neither can occur
        // here, so the array normally holds exactly one event.
        try {
            object.put("event_tag",tag);
            // Seconds come from integer division, so 5999 ms becomes 5.
            object.put("click_time",System.currentTimeMillis()/1000);
            array.put(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("user_id","");
        params.put("click",array);
        // Success and failure are both only logged, so an event that fails to send is lost.
        RequestManager.request(UnionUrl.DATA_URL, params, new HttpCallback<JSONObject>() {
            @Override
            public void onFail(int errorCode, String message) {
                LogUtil.d("reportGameActionData onFail:" + message);
            }

            @Override
            public void onSuccess(JSONObject response) {
                LogUtil.d("reportGameActionData onSuccess:" + response);
            }
        });
    }
}
