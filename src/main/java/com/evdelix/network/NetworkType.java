/*
 * Kinds of connection that NetworkUtil.getNetworkType can report.
 */
package com.evdelix.network;

/**
 * Type of the current connection; NETWORK_NO when there is none.
 */
public enum NetworkType {
    NETWORK_WIFI,
    NETWORK_MOBILE,
    NETWORK_ETHERNET,
    NETWORK_UNKNOWN,
    NETWORK_NO
}
