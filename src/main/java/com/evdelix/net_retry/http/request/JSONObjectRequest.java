package com.evdelix.net_retry.http.request;

import com.evdelix.net_retry.http.response.HttpResponse;
import com.evdelix.net_retry.http.response.NetworkResponse;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONObjectRequest extends Request<JSONObject> {
    public JSONObjectRequest(String url) {
        super(url);
    }

    public JSONObjectRequest(String url, RequestMethod method, DataType dataType) {
        super(url, method, dataType);
    }

    /**
     * 解析
     * @param response 返回的未处理结果
     */
    @Override
    public HttpResponse<JSONObject> parseNetworkResponse(NetworkResponse response) throws IOException {
        String body = convertString(response.getData());
        try {
            // The body is decoded as UTF-8; malformed JSON is raised as an IOException, which
            // NetworkThread hands to onError.
            return new HttpResponse<>(response.getStatusCode(), new JSONObject(body));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
