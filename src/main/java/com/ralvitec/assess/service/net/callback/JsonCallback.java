/*
 * Parses each response body into a JSONObject and passes every stage of the request to a
 * ResponseCallback under an Integer code. onBefore sends onStart and both progress hooks send
 * onProgress. onResponse sends onSuccess with the object, onError sends onFailure with the
 * exception, and onAfter sends onIntermediate. The listener is cast because the raw TaggedCallback
 * type is extended, so getListener returns a plain Object.
 */
package com.ralvitec.assess.service.net.callback;

import android.support.annotation.Nullable;

import com.ralvitec.assess.service.http.ResponseCallback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 返回json对象
 *
 */
public class JsonCallback extends TaggedCallback {

    @Override
    public void onAfter(boolean isFromCache, @Nullable Object jsonObject, Call call, @Nullable Response response, @Nullable Exception exception) {
        // A null result passes through the cast and is forwarded as null.
        notifyJsonResult(isFromCache, (JSONObject) jsonObject, call, response, exception);
    }

    @Override
    public void onResponse(boolean isFromCache, Object jsonObject, Request request, @Nullable Response response) {
        notifyJsonSuccess(isFromCache, (JSONObject) jsonObject, request, response);
    }

    @Override
    public Object parseNetworkResponse(Response response) throws Exception {
        return parseJson(response);
    }

    public JsonCallback(ResponseCallback callback, Integer tag) {
        super(callback, tag);
    }

    public JSONObject parseJson(Response response) throws Exception {
        // Reads the whole body as one string, which consumes it; org.json throws JSONException for
        // text that is not a JSON object, such as a top-level array.
        return new JSONObject(response.body().string());
    }

    @Override
    public void onBefore(com.lzy.okhttputils.request.BaseRequest request) {
        // The base hook runs before the listener is told that the request started.
        super.onBefore(request);
        ResponseCallback listener = (ResponseCallback) getListener();
        if (listener != null) listener.onStart();
    }

    @Override
    public void upProgress(long currentSize, long totalSize, float weight, long estimateTimeRemaining) {
        super.upProgress(currentSize, totalSize, weight, estimateTimeRemaining);
        ResponseCallback listener = (ResponseCallback) getListener();
        // Progress fields reuse the ProgressInfo setters: tag as code, bytes so far as connect
        // timeout, total bytes as read timeout, the fraction as weight and the remaining-time
        // estimate as expire time.
        if (listener != null)
            listener.onProgress((ProgressInfo) new ProgressInfo().setCode((Integer) getTag()).setConnectTimeout(currentSize)
                    .setReadTimeout(totalSize).setWeight(weight).setExpireTime(estimateTimeRemaining));
    }

    @Override
    public void downloadProgress(long currentSize, long totalSize, float weight, long estimateTimeRemaining) {
        // Download progress is mapped into ProgressInfo the same way as upload progress.
        super.downloadProgress(currentSize, totalSize, weight, estimateTimeRemaining);
        ResponseCallback listener = (ResponseCallback) getListener();
        if (listener != null)
            listener.onProgress((ProgressInfo) new ProgressInfo().setCode((Integer) getTag()).setConnectTimeout(currentSize)
                    .setReadTimeout(totalSize).setWeight(weight).setExpireTime(estimateTimeRemaining));
    }

    public void notifyJsonSuccess(boolean isFromCache, JSONObject jsonObject, Request request, @Nullable Response response) {
        // isFromCache goes to setSuccess as it stands; the object is the extra and the raw
        // response is the body.
        ResponseCallback listener = (ResponseCallback) getListener();
        if (listener != null)
            listener.onSuccess((OkHttpResponseBuilder) new OkHttpResponseBuilder().setCode((Integer) getTag()).setExtra(jsonObject)
                    .setSuccess(isFromCache).setBody(response));
    }


    @Override
    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception exception) {
        super.onError(isFromCache, call, response, exception);
        ResponseCallback listener = (ResponseCallback) getListener();
        if (listener != null)
            listener.onFailure((com.ralvitec.assess.service.http.ResponseBuilder) new OkHttpResponseBuilder().setCode((Integer) getTag())
                    .setSuccess(isFromCache).setBody(response)
                    .setResult(exception));
    }


    public void notifyJsonResult(boolean isFromCache, @Nullable JSONObject jsonObject, Call call, @Nullable Response response, @Nullable Exception e) {
        // The base onAfter runs first, then a non-null listener gets onIntermediate carrying the
        // object or the exception.
        super.onAfter(isFromCache, jsonObject, call, response, e);
        ResponseCallback listener = (ResponseCallback) getListener();
        if (listener != null)
            listener.onIntermediate((com.ralvitec.assess.service.http.ResponseBuilder) new OkHttpResponseBuilder().setCode((Integer) getTag())
                    .setExtra(jsonObject).setSuccess(isFromCache)
                    .setBody(response).setResult(e));
    }
}
