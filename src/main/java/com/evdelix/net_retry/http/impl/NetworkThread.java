/*
 * Takes queued requests one at a time and performs each over HttpURLConnection. Each one is opened
 * with timeouts, given its headers, method and body, checked for its status, then its whole body
 * is read and handed to the request to parse. The outcome goes back through
 * ThreadUtil.runOnUiThread as a success or an error callback, followed by a finish callback.
 * beforeRun and onDestroy do nothing here.
 */
package com.evdelix.net_retry.http.impl;

import com.evdelix.net_retry.http.request.Request;
import com.evdelix.net_retry.http.response.HttpResponse;
import com.evdelix.net_retry.http.response.NetworkResponse;
import com.evdelix.h5microdalanshell.utils.ThreadUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;

/**
 * 描述：请求线程
 */
public class NetworkThread extends BaseThread<Request<?>> {

    /**
     * Both timeouts are in milliseconds, so 10 * 1000 gives ten seconds for connecting and ten for
     * each read wait.
     */
    private static final int CONNECT_TIME_OUT = 10 * 1000;  // 远程链接
    private static final int READ_TIME_OUT = 10 * 1000;  // 读取等待

    public NetworkThread(BlockingQueue<Request<?>> queue) {
        super(queue);
    }

    @Override
    public void onDestroy() {

    }

    @Override
    protected void execute(final Request<?> request) {
        try {
            // Headers and the method must be set before getResponseCode, which connects; request
            // properties cannot be changed once connected.
            URL url = new URL(request.getRequestUrl());
            // 根据url进行链接配置
            HttpURLConnection connection = openConnection(url);
            // 配置请求头
            handleHeads(connection, request.getHeads());
            // 输入、输出、请求方式
            sendData(connection, request);
            // 获取相应码
            int responseCode = connection.getResponseCode();
            // getResponseCode returns -1 when the reply is not valid HTTP; any other code outside
            // 200 to 299, such as 404 or 500, also becomes an IOException, so only 2xx bodies
            // reach parsing.
            if (responseCode == -1){
                // 无法获取有效响应码
                throw new IOException("连接失败："+request.getRequestUrl());
            }else if(responseCode < 200 || responseCode > 299){
                // 网络认证等错误
                throw new IOException("网络异常,状态码："+responseCode);
            }
            // 拿到返回值结果
            NetworkResponse networkResponse = new NetworkResponse(responseCode, readData(connection));
            // 解析
            final HttpResponse httpResponse = request.parseNetworkResponse(networkResponse);
            // 发送最终的结果
            sendSuccess(httpResponse, request);
        } catch (IOException e) {
            // Only IOException, including the JSON parse failures that the JSON request types
            // wrap, becomes an error callback.
            e.printStackTrace();
            // 发送出现异常
            sendError(e, request);
        } finally {
            // Queued in finally, after the success or error callback has been queued, so onFinish
            // is requested for every outcome.
            sendFinish(request);
        }
    }

    private byte[] readData(HttpURLConnection connection) throws IOException {
        InputStream is = null;
        ByteArrayOutputStream baos = null;
        try {
            is = connection.getInputStream();
            baos = new ByteArrayOutputStream();
            // Reads in 1 KB chunks until read returns -1; a 2500-byte body could arrive as 1024,
            // 1024 and 452 bytes, joined into one array.
            byte[] buffer = new byte[1024];
            int len = -1;
            while ((len = is.read(buffer, 0, buffer.length)) != -1){
                //  写入到 ArrayOutputStream
                baos.write(buffer, 0, len);
            }
            return baos.toByteArray();

        } finally {
            // Both streams are closed even when reading throws; the input stream is still null if
            // getInputStream itself failed.
            if (is != null){
                is.close();
            }
            if (baos != null){
                baos.close();
            }
        }
    }

    /**
     * 发送请求
     * @throws IOException
     */
    private void sendData(HttpURLConnection connection, Request<?> request) throws IOException {
        // Only GET and POST are handled, and a POST body is written only when getRequestBody is
        // non-null.
        if (request.getRequestMethod() == Request.RequestMethod.GET){
            connection.setRequestMethod("GET");
        }else if(request.getRequestMethod() == Request.RequestMethod.POST){
            byte[] data = request.getRequestBody();
            if(data != null){
                // 请求内容类型
                connection.addRequestProperty("Content-Type", request.getContentType());
                // 设置输出、请求方式
                connection.setDoOutput(true);
                // setDoOutput and the method must be set before getOutputStream opens the
                // connection.
                connection.setRequestMethod("POST");

                // 写入数据
                DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
                try {
                    dos.write(data);
                } finally {
                    dos.close();
                }
            }
        }
    }

    /**
     * 处理请求头
     */
    private void handleHeads(HttpURLConnection connection, Map<String, String> heads) {
        Set<String> keys = heads.keySet();
        for(String key : keys){
            // addRequestProperty adds each map entry as a header value rather than replacing an
            // existing one.
            connection.addRequestProperty(key, heads.get(key));
        }
    }

    /**
     * 根据URL操作链接
     * @param url api
     * @return 远程连接
     */
    private HttpURLConnection openConnection(URL url) throws IOException {
        // Caching is disabled so every call goes to the network instead of being answered from a
        // cached reply.
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // 设置连接超时
        connection.setConnectTimeout(CONNECT_TIME_OUT);
        // 设置读取超时
        connection.setReadTimeout(READ_TIME_OUT);
        // 设置是否读取缓存
        connection.setUseCaches(false);
        // 允许读取输入
        connection.setDoInput(true);
        return connection;
    }

    /**
     *
     * @param exception 异常
     * @param request 请求
     */
    private void sendError(final IOException exception, final Request<?> request){
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                request.sendError(exception);
            }
        });
    }

    /**
     * 在主线程发送完成动作
     */
    private void sendFinish(final Request<?> request){
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                request.sendFinish();
            }
        });
    }

    /**
     *
     * @param httpResponse 返回结果封装
     * @param request 请求
     */
    private void sendSuccess(final HttpResponse httpResponse, final Request request) {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                request.sendResponse(httpResponse.getResult());
            }
        });
    }

    @Override
    protected void beforeRun() {
    }
}
