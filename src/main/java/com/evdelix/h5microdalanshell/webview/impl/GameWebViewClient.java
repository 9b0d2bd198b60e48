/*
 * Holds the request-interception and page-finished logic that both WebView subclasses share,
 * independent of the engine. The constructor loads an extension-to-MIME map from an asset JSON
 * file and takes the game-specific IGameDifCompatible from the hosting H5GameActivity, so the
 * Context passed in must be that activity. shouldInterceptRequest first asks that object for a
 * prebuilt response, then for an asset path, which it opens and types through
 * buildWebResourceResponse. A null result at any step leaves the request to the network.
 * onPageFinished announces real page loads through a local broadcast.
 */
package com.evdelix.h5microdalanshell.webview.impl;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.evdelix.h5microdalanshell.H5GameActivity;
import com.evdelix.h5microdalanshell.gamedif.IGameDifCompatible;
import com.evdelix.h5microdalanshell.utils.AssetsUtil;
import com.evdelix.union.dl_common.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GameWebViewClient {

    public static final String PAGE_FINISH_ACTION = "page_finish";

    private Context context;
    /**
     * Stays null when the asset is missing, empty or not valid JSON, which switches
     * buildWebResourceResponse to its fixed four-extension table.
     */
    private JSONObject contentTypeJson;

    private IGameDifCompatible gameDifCompatible;

    public GameWebViewClient(Context context) {
        this.context = context;
        String fileName = "evdelix_chameleon/content_type.json";
        String jsonStr = AssetsUtil.readFile(context, fileName);
        if(!TextUtils.isEmpty(jsonStr)) {
            try {
                contentTypeJson= new JSONObject(jsonStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The cast throws ClassCastException unless the context is an H5GameActivity.
        gameDifCompatible = ((H5GameActivity)context).iGameDifCompatible;
    }

    public ResourceResponse shouldInterceptRequest(String currentUrl, String resourceUrl) {
        if(!gameDifCompatible.canLoadLocal()) {
            return null;
        }

        ResourceResponse response = gameDifCompatible.getLocalResResponse(currentUrl,resourceUrl);
        if (response != null) {
            return response;
        }

        String localPath = gameDifCompatible.getLocalResourcePath(currentUrl, resourceUrl);

        if(TextUtils.isEmpty(localPath)) {
            return null;
        }

        try {
            // localPath is relative to the APK assets root; a missing asset throws IOException,
            // the method returns null, and the WebView fetches the resource normally.
            InputStream inputStream = context.getAssets().open(localPath);
            response = buildWebResourceResponse(localPath, inputStream);
            // Null means the extension is not served locally; the stream is closed here because no
            // response will own it.
            if(response == null) {
                inputStream.close();
                return null;
            }
            Log.d("shouldIntercept", "use loc " + localPath);
            return response;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void onPageFinished(View view, String url) {
        // about:blank loads are ignored, so only real pages send PAGE_FINISH_ACTION.
        if(TextUtils.equals(url,"about:blank")) {
            return;
        }
        LogUtil.d("game url load progress onPageFinished");

        Intent intent = new Intent();
        intent.setAction(PAGE_FINISH_ACTION);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private ResourceResponse buildWebResourceResponse(String resourceUrl, InputStream inputStream) {
        if (contentTypeJson == null) {
            if (resourceUrl.endsWith(".js")) {
                return new ResourceResponse("application/x-javascript", "UTF-8", inputStream);
            } else if (resourceUrl.endsWith(".png")) {
                return new ResourceResponse("image/png", "UTF-8", inputStream);
            } else if (resourceUrl.endsWith(".json")) {
                return new ResourceResponse("text/plain", "UTF-8", inputStream);
            } else if (resourceUrl.endsWith(".ani")) {
                return new ResourceResponse("application/octet-stream", "UTF-8", inputStream);
            } else {
                return null;
            }
        }
        // With the map present every extension is served: for "img/a.mp3" the key is ".mp3", dot
        // included, giving its mapped type, or application/octet-stream when the map lacks it.
        String formatType = resourceUrl.substring(resourceUrl.lastIndexOf("."));
        if (!contentTypeJson.has(formatType)) {
            return new ResourceResponse("application/octet-stream", "UTF-8", inputStream);
        } else {
            return new ResourceResponse(contentTypeJson.optString(formatType), "UTF-8", inputStream);
        }
    }

    /**
     * Engine-neutral result that each WebView subclass converts to its own WebResourceResponse; a
     * non-null responseHeaders selects the status-200 constructor, which needs API 21.
     */
    public static class ResourceResponse {
        public String contentType;
        public String charset;
        public InputStream inputStream;

        public Map<String, String> responseHeaders;

        public ResourceResponse(String contentType, String charset, InputStream inputStream) {
            this.contentType = contentType;
            this.charset = charset;
            this.inputStream = inputStream;
        }

        public ResourceResponse(String contentType, String charset, InputStream inputStream, Map<String, String> responseHeaders) {
            this.contentType = contentType;
            this.charset = charset;
            this.inputStream = inputStream;
            this.responseHeaders = responseHeaders;
        }
    }
}
