/*
 * Plain holder that pairs a url with a host; both start null and change only through the setters.
 */
package com.evdelix.union.dl_common.bean;

/**
 * 备用域名
 */
public class DomainBean {

    private String url;
    private String host;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }
}
