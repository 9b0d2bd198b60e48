/*
 * The context argument is ignored and onOAIDGetComplete is never called, unlike the library, which
 * asks the device's OAID providers before it answers.
 */
package com.github.gzuliyujiang.oaid;

import android.content.Context;

/**
 * Stand-in for the OAID library's entry point (com.github.gzuliyujiang:oaid, not served by any
 * registry here). It answers as a phone without an OAID service does: the error callback, at once.
 */
public final class DeviceID {

    private DeviceID() {
    }

    public static void getOAID(Context context, IGetter getter) {
        getter.onOAIDGetError(new UnsupportedOperationException("OAID is not supported on this device") {
            @Override
            public synchronized Throwable fillInStackTrace() {
                return this; // a short, one-line report in the log
            }
        });
    }
}
