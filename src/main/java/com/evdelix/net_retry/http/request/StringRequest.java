/*
 * Simplest request type: the response body is decoded as UTF-8 text and returned with the status
 * code, so no IOException comes from parsing.
 */
package com.evdelix.net_retry.http.request;

import com.evdelix.net_retry.http.response.HttpResponse;
import com.evdelix.net_retry.http.response.NetworkResponse;

/**
 * 描述：字符串请求
 */

public class StringRequest extends Request<String> {


    public StringRequest(String url) {
        super(url);
    }

    public StringRequest(String url, RequestMethod requestMethod, DataType dataType) {
        super(url, requestMethod, dataType);
    }

    @Override
    public HttpResponse<String> parseNetworkResponse(NetworkResponse response){
        return new HttpResponse<>(response.getStatusCode(), convertString(response.getData()));
    }
}
