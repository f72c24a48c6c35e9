/*
 * Stand-in for lzy okhttputils' callback base (see OkHttpUtils): parseNetworkResponse runs on OkHttp's
 * thread; the other hooks run on the main thread.
 */
package com.lzy.okhttputils.callback;

import com.lzy.okhttputils.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public abstract class AbsCallback<T> {

    /** Before the call is sent, on the caller's thread. */
    public void onBefore(BaseRequest request) {
    }

    public abstract T parseNetworkResponse(Response response) throws Exception;

    public abstract void onResponse(boolean isFromCache, T t, Request request, Response response);

    /** A failed call, an unparsable answer or an HTTP status other than 2xx (then response is set). */
    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
    }

    /** After onResponse or onError. */
    public void onAfter(boolean isFromCache, T t, Call call, Response response, Exception e) {
    }

    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
    }

    public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
    }
}
