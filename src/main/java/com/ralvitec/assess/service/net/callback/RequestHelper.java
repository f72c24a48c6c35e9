/*
 * Implements the BaseDispatcher operations on top of OkHttpUtils; the lifecycle methods do
 * nothing. Each send method turns its header and parameter maps into the library's types, builds a
 * request with the matching HTTP method, attaches the caller's tag so cancel can reach it, and
 * executes it with a callback. GsonCallback handles typed parsing, JsonCallback multipart uploads
 * and DownloadCallback file downloads. The Gson-based senders check connectivity first and, when
 * offline, report failure through the listener instead of sending.
 */
package com.ralvitec.assess.service.net.callback;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ralvitec.assess.common.util.NetworkUtils;
import com.ralvitec.assess.R;
import com.ralvitec.assess.service.http.BaseDispatcher;
import com.ralvitec.assess.service.http.ResponseCallback;
import com.ralvitec.assess.service.http.ResponseListener;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.model.HttpHeaders;
import com.lzy.okhttputils.model.HttpParams;
import com.lzy.okhttputils.request.BaseRequest;
import com.lzy.okhttputils.request.DeleteRequest;
import com.lzy.okhttputils.request.GetRequest;
import com.lzy.okhttputils.request.PostRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 使用Okhttp-Utils实现的网络请求框架
 *
 */
public class RequestHelper extends BaseDispatcher {
    @Override
    public void init(Context context) {

    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void release() {

    }

    @Override
    public void cancel(Object tag) {
        // A null tag is ignored; otherwise the library cancels the requests sent with this tag.
        if (tag != null) OkHttpUtils.getInstance().cancelTag(tag);
    }

    /**
     * Sends data as a string body with the DELETE method and parses the reply with clazz; the path
     * is logged under baseurl.
     */
    @Override
    public void sendRequest(String path, Map<String, String> headers, String data, final Integer requestWhat, Object tag, Class clazz, ResponseListener listener) {
        if (!checkNetwork(requestWhat, listener)) {
            return;
        }
        HttpHeaders hHeaders = toHeaders(headers);
        GsonCallback jsonCallback = new GsonCallback(listener, requestWhat, clazz);
        DeleteRequest postStringRequest = OkHttpUtils.delete(path);
        postStringRequest.upString(data);
        Log.d("baseurl", path);
        if (hHeaders != null) postStringRequest.headers(hHeaders);
        if (tag != null) postStringRequest.tag(tag);
        postStringRequest.execute(jsonCallback);
    }

    /**
     * method picks the HTTP method through buildRequest, and the map goes in as request
     * parameters; e.g. method 0 with {id: 5} builds a GET carrying parameter id=5.
     */
    @Override
    public void sendTypedRequest(int method, String path, Map<String, String> headers, Map<String, String> mapParams, final Integer requestWhat, Object tag, Class clazz, ResponseListener listener) {
        if (!checkNetwork(requestWhat, listener)) {
            return;
        }
        HttpHeaders hHeaders = toHeaders(headers);
        HttpParams params = toParams(mapParams);
        GsonCallback jsonCallback = new GsonCallback(listener, requestWhat, clazz);
        BaseRequest request = buildRequest(method, path);
        Log.d("baseurl", path);
        if (hHeaders != null) request.headers(hHeaders);
        if (params != null) request.params(params);
        if (tag != null) request.tag(tag);
        request.execute(jsonCallback);
    }

    /**
     * Posts data as a string body; with null data the request is posted with no string body set.
     */
    @Override
    public void sendStringRequest(String path, Map<String, String> headers, String data, final Integer requestWhat, Object tag, Class clazz, ResponseListener listener) {
        if (!checkNetwork(requestWhat, listener)) {
            return;
        }
        HttpHeaders hHeaders = toHeaders(headers);
        GsonCallback jsonCallback = new GsonCallback(listener, requestWhat, clazz);
        PostRequest postStringRequest = OkHttpUtils.post(path);
        if (hHeaders != null) postStringRequest.headers(hHeaders);
        if (data != null) postStringRequest.upString(data);
        if (tag != null) postStringRequest.tag(tag);
        postStringRequest.execute(jsonCallback);
    }

    /**
     * Downloads a GET response to directory/fileName; unlike the Gson senders it makes no network
     * check first.
     */
    @Override
    public void sendFormRequest(String path, Map<String, String> headers, Map<String, String> mapParams, final Integer requestWhat, Object tag, ResponseCallback callback, String directory, String fileName) {
        HttpHeaders hHeaders = toHeaders(headers);
        HttpParams params = toParams(mapParams);
        DownloadCallback fileCallback = new DownloadCallback(directory, fileName, callback, requestWhat);
        GetRequest downloadRequest = OkHttpUtils.get(path);
        if (hHeaders != null) downloadRequest.headers(hHeaders);
        if (params != null) downloadRequest.params(params);
        if (tag != null) downloadRequest.tag(tag);
        downloadRequest.execute(fileCallback);
    }

    /**
     * Posts plain parameters and file parameters together and parses the reply as a JSONObject;
     * each value in mapUrlParams is treated as a local file path.
     */
    @Override
    public void sendMultipartRequest(String path, Map<String, String> headers, Map<String, String> mapParams, Map<String, String> mapUrlParams, final Integer requestWhat, Object tag, ResponseCallback callback) {
        HttpHeaders hHeaders = toHeaders(headers);
        HttpParams params = toParams(mapParams);
        HttpParams urlParams = toFileParams(mapUrlParams);
        PostRequest postRequest = OkHttpUtils.post(path);
        JsonCallback jsonCallback = new JsonCallback(callback, requestWhat);
        if (hHeaders != null) postRequest.headers(hHeaders);
        if (params != null) postRequest.params(params);
        if (urlParams != null) postRequest.params(urlParams);
        if (tag != null) postRequest.tag(tag);
        postRequest.execute(jsonCallback);
    }

    /**
     * Maps 0 to GET, 1 to POST, 2 to PUT, 3 to DELETE, 4 to HEAD and 5 to OPTIONS; any other
     * number falls back to POST, so e.g. 9 sends a POST.
     */
    private BaseRequest buildRequest(int requestMethod, String url) {
        BaseRequest requestBuilder = null;
        if (requestMethod == 0) {
            requestBuilder = OkHttpUtils.get(url);
        } else if (requestMethod == 1) {
            requestBuilder = OkHttpUtils.post(url);
        } else if (requestMethod == 2) {
            requestBuilder = OkHttpUtils.put(url);
        } else if (requestMethod == 3) {
            requestBuilder = OkHttpUtils.delete(url);
        } else if (requestMethod == 4) {
            requestBuilder = OkHttpUtils.head(url);
        } else if (requestMethod == 5) {
            requestBuilder = OkHttpUtils.options(url);
        } else {
            requestBuilder = OkHttpUtils.post(url);
        }
        return requestBuilder;
    }

    /**
     * Returns null for a null or empty map, so callers skip setting headers. A value containing &
     * is split and each part is put under the same key, e.g. Accept=a&b calls put(Accept, a) then
     * put(Accept, b); null values are skipped.
     */
    private HttpHeaders toHeaders(Map<String, String> mapHeaders) {
        HttpHeaders headers = null;
        if (mapHeaders != null && mapHeaders.size() > 0) {
            headers = new HttpHeaders();
            List<String> keys = new ArrayList<>(mapHeaders.keySet());
            for (int i = 0; i < keys.size(); i++) {
                String headerKey = keys.get(i);
                String headerValue = mapHeaders.get(headerKey);
                if (headerValue != null) {
                    String[] values = headerValue.split("&");
                    for (String value : values) {
                        headers.put(headerKey, value);
                    }
                }
            }
        }
        return headers;
    }

    /**
     * Uses the same & splitting as toHeaders, but into HttpParams; a null or empty map gives null.
     */
    private HttpParams toParams(Map<String, String> mapParams) {
        HttpParams params = null;
        if (mapParams != null && mapParams.size() > 0) {
            params = new HttpParams();
            List<String> keys = new ArrayList<>(mapParams.keySet());
            for (int i = 0; i < keys.size(); i++) {
                String paramKey = keys.get(i);
                String paramValue = mapParams.get(paramKey);
                if (paramValue != null) {
                    String[] values = paramValue.split("&");
                    for (String value : values) {
                        params.put(paramKey, value);
                    }
                }
            }
        }
        return params;
    }

    /**
     * Like toParams, but each non-empty part is wrapped in a File, so a&b under key img is put
     * twice under img; empty parts, such as the middle of a&&b, are dropped.
     */
    private HttpParams toFileParams(Map<String, String> mapParams) {
        HttpParams params = null;
        if (mapParams != null && mapParams.size() > 0) {
            params = new HttpParams();
            List<String> keys = new ArrayList<>(mapParams.keySet());
            for (int i = 0; i < keys.size(); i++) {
                String paramKey = keys.get(i);
                String paramValue = mapParams.get(paramKey);
                if (paramValue != null) {
                    String[] values = paramValue.split("&");
                    for (String value : values) {
                        if (!TextUtils.isEmpty(value)) {
                            params.put(paramKey, new File(value));
                        }
                    }
                }

            }
        }
        return params;
    }

    /**
     * Returns true when the network is available. Otherwise it returns false and, for a non-null
     * listener, posts onFailure through the library's delivery with the request code and an
     * IllegalStateException carrying the network-closed text; the caller must stop when it gets
     * false.
     */
    private boolean checkNetwork(final int requestWhat, final ResponseListener listener) {
        boolean isOpen = true;
        if (!NetworkUtils.isNetworkAvailable(OkHttpUtils.getContext())) {
            isOpen = false;
            if (listener != null) {
                OkHttpUtils.getInstance().getDelivery().post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFailure((OkHttpResponseBuilder) new OkHttpResponseBuilder().setCode(requestWhat).setResult(new IllegalStateException(OkHttpUtils.getContext().getString(R.string.network_state_closed))));
                    }
                });
            }
        }
        return isOpen;
    }

}
