/*
 * Request type that turns a successful response body into an org.json JSONArray, kept together
 * with the HTTP status code.
 */
package com.evdelix.net_retry.http.request;

import com.evdelix.net_retry.http.response.HttpResponse;
import com.evdelix.net_retry.http.response.NetworkResponse;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;

public class JSONArrayRequest extends Request<JSONArray> {
    public JSONArrayRequest(String url) {
        super(url);
    }

    public JSONArrayRequest(String url, RequestMethod method, DataType dataType) {
        super(url, method, dataType);
    }

    @Override
    public HttpResponse<JSONArray> parseNetworkResponse(NetworkResponse response) throws IOException {
        // The body is decoded as UTF-8; invalid JSON is raised as an IOException, so it reaches
        // onError.
        String body = convertString(response.getData());
        try {
            return new HttpResponse<>(response.getStatusCode(), new JSONArray(body));
        } catch (JSONException e) {
            // Wrapping keeps the JSONException as the cause, so the error listener can see the
            // parse message.
            throw new IOException(e);
        }
    }
}
