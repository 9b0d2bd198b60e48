package com.evdelix.net_retry;

public final class R {

    private R() {
    }
}
