/*
 * Stand-in for lzy okhttputils' request builder (see OkHttpUtils): collects headers, params and a tag,
 * adds the common headers and params, and runs the call on OkHttp. A 2xx answer is parsed by the
 * callback on OkHttp's thread and delivered on the main thread; any other status, or a failed call,
 * goes to the callback's onError (with the answer, its body kept readable).
 */
package com.lzy.okhttputils.request;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.AbsCallback;
import com.lzy.okhttputils.model.HttpHeaders;
import com.lzy.okhttputils.model.HttpParams;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class BaseRequest<R extends BaseRequest> {

    protected final String method;
    protected final String url;
    protected final HttpHeaders headers = new HttpHeaders();
    protected final HttpParams params = new HttpParams();
    protected Object tag;

    public BaseRequest(String method, String url) {
        this.method = method;
        this.url = url;
    }

    /** The given keys replace the same keys set before and the common ones. */
    public R headers(HttpHeaders headers) {
        this.headers.putAll(headers);
        return (R) this;
    }

    public R params(HttpParams params) {
        this.params.putAll(params);
        return (R) this;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    /** The body, or null to send the params in the query. */
    protected RequestBody generateBody(HttpParams all, AbsCallback callback) {
        return null;
    }

    protected Request generateRequest(AbsCallback callback) {
        HttpParams all = new HttpParams();
        all.putAll(OkHttpUtils.getInstance().getCommonParams());
        all.putAll(params);
        RequestBody body = generateBody(all, callback);
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        if (body == null) {
            for (Map.Entry<String, List<String>> e : all.urlParamsMap.entrySet()) {
                for (String value : e.getValue()) urlBuilder.addQueryParameter(e.getKey(), value);
            }
        }
        Request.Builder builder = new Request.Builder().url(urlBuilder.build()).method(method, body).tag(tag);
        HttpHeaders allHeaders = new HttpHeaders();
        allHeaders.putAll(OkHttpUtils.getInstance().getCommonHeaders());
        allHeaders.putAll(headers);
        for (Map.Entry<String, List<String>> e : allHeaders.headersMap.entrySet()) {
            for (String value : e.getValue()) builder.addHeader(e.getKey(), value);
        }
        return builder.build();
    }

    public <T> void execute(final AbsCallback<T> callback) {
        callback.onBefore(this);
        final Request request;
        try {
            request = generateRequest(callback);
        } catch (final RuntimeException e) {
            OkHttpUtils.getInstance().getDelivery().post(() -> {
                callback.onError(false, null, null, e);
                callback.onAfter(false, null, null, null, e);
            });
            return;
        }
        OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(callback, call, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (!response.isSuccessful()) {
                    Response kept = response;
                    try (ResponseBody body = response.body()) {
                        kept = response.newBuilder().body(ResponseBody.create(body.contentType(), body.bytes())).build();
                    } catch (IOException | RuntimeException ignored) {
                        // the body could not be read: the status alone is reported
                    }
                    deliverError(callback, call, kept, new IllegalStateException("HTTP " + response.code()));
                    return;
                }
                final T data;
                try {
                    data = callback.parseNetworkResponse(response);
                } catch (Exception e) {
                    deliverError(callback, call, response, e);
                    return;
                }
                OkHttpUtils.getInstance().getDelivery().post(() -> {
                    callback.onResponse(false, data, call.request(), response);
                    callback.onAfter(false, data, call, response, null);
                });
            }
        });
    }

    private static <T> void deliverError(final AbsCallback<T> callback, final Call call, final Response response, final Exception e) {
        OkHttpUtils.getInstance().getDelivery().post(() -> {
            callback.onError(false, call, response, e);
            callback.onAfter(false, null, call, response, e);
        });
    }
}
