/*
 * Base for typed HTTP requests: it holds the URL, method, data string, content type choice and
 * headers, plus a listener that the send methods call when one is set. execute passes the request
 * to HttpImpl. NetworkThread reads the URL, headers and body from it and calls
 * parseNetworkResponse, which each subclass implements to turn raw bytes into its result type.
 * Data goes in the query string for GET and in the body for POST.
 */
package com.evdelix.net_retry.http.request;

import com.evdelix.net_retry.http.HttpImpl;
import com.evdelix.net_retry.http.response.HttpResponse;
import com.evdelix.net_retry.http.response.NetworkResponse;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 各个请求的父类
 */
public abstract class Request<T> {

    private String mUrl;
    private HttpResponse.Listener<T> mResponseListener;
    private String mData;
    private RequestMethod mRequestMethod;
    private DataType mDataType;
    /**
     * Headers keyed by name; head overwrites an earlier value for the same key.
     */
    private Map<String, String> mHeads;

    public Request(String url, RequestMethod requestMethod, DataType dataType) {
        this.mUrl = url;
        this.mRequestMethod = requestMethod;
        this.mDataType = dataType;
        this.mHeads = new HashMap<>();
    }

    public byte[] getRequestBody(){
        // No data means no body, and NetworkThread then writes nothing for a POST.
        if (mData == null){
            return null;
        }
        try {
            return mData.getBytes(DEFAULT_PARAMS_ENCODING);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(DEFAULT_PARAMS_ENCODING, e);
        }
    }

    public String getRequestUrl(){
        // Only a GET with data gets a query string: base /api with data a=1&b=2 becomes
        // /api?a=1&b=2, while POST keeps the bare URL and sends the data as the body.
        if (mData == null || mRequestMethod != RequestMethod.GET){
            return mUrl;
        }else{
            return buildUrl();
        }
    }

    public Request<T> head(String key, String value) {
        // Null keys or values are rejected at once; a repeated key overwrites the earlier value.
        if(key == null || value == null){
            throw new NullPointerException("key："+key+" value："+value);
        }
        mHeads.put(key, value);
        return this;
    }

    /**
     * Decodes with UTF-8, the same charset used for the request body and content type.
     */
    public String convertString(byte[] data) {
        try {
            return new String(data, DEFAULT_PARAMS_ENCODING);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(DEFAULT_PARAMS_ENCODING, e);
        }
    }

    public void sendStart(){
        if (mResponseListener != null){
            mResponseListener.onStart();
        }
    }

    public abstract HttpResponse<T> parseNetworkResponse(NetworkResponse response) throws IOException;

    private static final String DEFAULT_PARAMS_ENCODING = "UTF-8";

    public void sendResponse(T result) {
        // Each send method does nothing when no listener has been set.
        if (mResponseListener != null){
            mResponseListener.onResponse(result);
        }
    }

    public void sendError(IOException exception) {
        if(mResponseListener != null){
            mResponseListener.onError(exception);
        }
    }

    public void sendFinish() {
        if(mResponseListener != null){
            mResponseListener.onFinish();
        }
    }

    /**
     * 设置响应的监听
     */
    public Request<T> response(HttpResponse.Listener<T> listener) {
        this.mResponseListener = listener;
        return this;
    }


    public enum RequestMethod {
        GET, // params --> xx=xx&yy=yy
        POST, // stream
    }

    public enum DataType{
        HTTP,
        JSON,
    }

    /**
     * 构造请求地址
     * @return 最终请求地址
     */
    public String buildUrl() {
        final StringBuilder builder = new StringBuilder();
        // url
        builder.append(mUrl);
        // The ? is always appended, so null data yields the URL ending in ?; data is added as
        // given, without encoding.
        builder.append("?");
        // data
        if(mData != null){
            builder.append(mData);
        }

        return builder.toString();
    }

    public Request(String url) {
        this(url, RequestMethod.GET, DataType.HTTP);
    }

    public void setData(String data) {
        mData = data;
    }

    public void execute() {
        HttpImpl.execute(this);
    }

    public String getContentType() {
        // HTTP means form-encoded data; any other type, here JSON, is sent as application/json,
        // both with charset=UTF-8.
        if(mDataType == DataType.HTTP){
            return "application/x-www-form-urlencoded; charset="+DEFAULT_PARAMS_ENCODING;
        }
        return "application/json; charset="+DEFAULT_PARAMS_ENCODING;
    }

    public Map<String, String> getHeads() {
        return mHeads;
    }

    public RequestMethod getRequestMethod() {
        return mRequestMethod;
    }

    public String getUrl() {
        return mUrl;
    }

    @Override
    public String toString(){
        // Uses buildUrl, so the printed URL always carries ? and the data, even for POST.
        return mRequestMethod+"==>"+buildUrl();
    }

    /**
     * 请求头链表，尾部插入
     */
    private static class LinkedList implements Iterable<Node>{

        /**
         * Appends at the tail by walking from head, so each add costs time proportional to the
         * list length; an empty list takes the node as its head.
         */
        public void add(Node node){
            if(head == null){
                head = node;
            }else{
                Node temp = head;
                while(temp.next != null){
                    temp = temp.next;
                }
                temp.next = node;
            }
        }

        public boolean isEmpty(){
            return head == null;
        }

        @Override
        public Iterator<Node> iterator() {
            return new Iterator<Node>() {
                Node temp = head;
                @Override
                public boolean hasNext() {
                    return  temp != null;
                }

                @Override
                public Node next() {
                    Node node = temp;
                    temp = temp.next;
                    return node;
                }
            };
        }

        public Node head;

    }

    private static class Node{
        String key;
        String value;
        // 引用
        Node next;

        public Node(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

}
