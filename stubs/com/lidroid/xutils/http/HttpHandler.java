/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which is not served on Maven Central: a running
 * request that can be cancelled (a cancelled one reports nothing more).
 */
package com.lidroid.xutils.http;

import okhttp3.Call;

public class HttpHandler<T> {

    private final Call call;
    private volatile boolean cancelled;

    public HttpHandler(Call call) {
        this.call = call;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        cancelled = true;
        call.cancel();
    }
}
