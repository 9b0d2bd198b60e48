/*
 * Builds WebView resource responses from either a fetched URL whose text is rewritten or an asset
 * file. Each is wrapped in a GameWebViewClient.ResourceResponse with a MIME type taken from the
 * URL's extension, a UTF-8 encoding and permissive CORS headers. The fetched variant downloads the
 * text, then rewrites one value for each key of param with replaceWithKey. Keys are applied one
 * after another, so each key sees the text left by the ones before it.
 */
package com.evdelix.h5microdalanshell.utils;

import android.content.Context;
import android.webkit.MimeTypeMap;

import com.evdelix.h5microdalanshell.webview.impl.GameWebViewClient;
import com.evdelix.union.dl_common.utils.LogUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ReplaceResourceUtil {

    /**
     * Edits the JSON as plain text. It finds the first key":"value", and captures the value.
     * Example: key name in {"name":"a","id":1} captures a. A pair not followed by ", (such as the
     * last one before }) is left unchanged. The captured value is replaced wherever it occurs in
     * the text, not only after the key; an empty value is replaced only in that pair.
     */
    private static String replaceWithKey(String key, String replace, String json) {
        String str = key + "\":\"";
        // The key goes into the pattern unescaped, so characters such as . or ( in it act as regex
        // syntax. The lazy (.*?) stops at the first \", after the prefix.
        Pattern pattern = Pattern.compile(str + "(.*?)\",");
        Matcher matcher = pattern.matcher(json);
        if (matcher.find()) {
            // Stripping the prefix and the \", suffix from the whole match leaves the captured
            // value.
            String result = matcher.group().replace(str, "").replace("\",", "");
            LogUtil.e("result--->" + result);
            json = result.isEmpty() ? json.replace(matcher.group(), str + replace + "\",") : json.replace(result, replace);
        }
        return json;
    }

    public static GameWebViewClient.ResourceResponse getWebResourceResponse(Context context, String url, JSONObject param) {
        String data = requestData(url);
        // A failed fetch returns null before any rewriting.
        if (data == null) {
            return null;
        }
        Iterator<String> iterator = param.keys();
        while (iterator.hasNext()){
            String key = iterator.next();
            data = replaceWithKey(key, param.optString(key), data);
        }
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        // getFileExtensionFromUrl ignores a query, so ".../conf.json?v=2" yields "json". An
        // unknown or missing extension gives a null type.
        String type = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
        // getBytes uses the platform default charset, which on Android is UTF-8, matching the
        // declared encoding.
        ByteArrayInputStream inputStream = new ByteArrayInputStream(data.getBytes());
        return new GameWebViewClient.ResourceResponse(type, "UTF-8", inputStream, buildResponseHeader());
    }

    public static GameWebViewClient.ResourceResponse getWebResourceResponse(Context context, String url, String assetsPath) {
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        String type = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
        String string = AssetsUtil.readFile(context, assetsPath);
        // Asset text is served as read, with no key rewriting.
        ByteArrayInputStream inputStream = new ByteArrayInputStream(string.getBytes());
        return new GameWebViewClient.ResourceResponse(type, "UTF-8", inputStream, buildResponseHeader());
    }

    /**
     * On any error this returns null, so nothing partial is served. readLine strips line breaks,
     * so lines are joined with no separator.
     */
    private static String requestData(String strUrl) {
        StringBuffer buffer = new StringBuffer();
        BufferedReader bufferedReader = null;
        try {
            URL url = new URL(strUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // 设置连接和读取超时时间为10秒
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // HttpURLConnection throws an IOException from getInputStream for error statuses such
            // as 404, so those also give null. The reader decodes with the platform default
            // charset.
            bufferedReader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String str = null;
            while ((str = bufferedReader.readLine()) != null) {
                buffer.append(str);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return buffer.toString();
    }

    private static Map<String, String> buildResponseHeader() {
        // A new map is built for each response.
        Map<String, String> headers = new HashMap<>();
        headers.put("Access-Control-Allow-Origin", "*");
        headers.put("Access-Control-Allow-Headers", "X-Requested-With");
        headers.put("Access-Control-Allow-Methods", "POST, GET, OPTIONS, DELETE");
        headers.put("Access-Control-Allow-Credentials", "true");
        return headers;

    }

}
