/*
 * Receives the outcome of DeviceID.getOAID, either the id string or the failure.
 */
package com.github.gzuliyujiang.oaid;

/**
 * Stand-in for the OAID library's result callback (com.github.gzuliyujiang:oaid, not served by
 * any registry here).
 */
public interface IGetter {

    void onOAIDGetComplete(String result);

    void onOAIDGetError(Throwable error);
}
