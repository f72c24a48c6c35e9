/*
 * Parses a response body according to the class given at construction and reports the outcome to a
 * ResponseListener under an Integer code. parseNetworkResponse returns raw text, a JSONObject or a
 * Gson-built object. onResponse wraps that result as extra in an OkHttpResponseBuilder for
 * onSuccess, and onError wraps the exception for onFailure.
 */
package com.ralvitec.assess.service.net.callback;

import android.support.annotation.Nullable;

import com.ralvitec.assess.service.http.ResponseListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 按指定类型解析返回结果
 *
 */
@SuppressWarnings("unchecked")
public class GsonCallback extends TaggedCallback<Object, Integer, ResponseListener> {

    private Class<?> responseClass;

    public GsonCallback(ResponseListener listener, Integer tag, Class responseClass) {
        super(listener, tag);
        this.responseClass = responseClass;
    }

    @Override
    public Object parseNetworkResponse(Response response) throws Exception {
        Object entity = null;
        // With no class the raw text is returned, and a failed read is thrown as an error.
        if (responseClass == null) {
            try {
                entity = response.body().string();
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            }
        } else {
            // String.class and JSONObject or any subclass bypass Gson; every other class is mapped
            // by fromJson.
            if (responseClass == String.class) {
                entity = response.body().string();
            } else if (JSONObject.class.isAssignableFrom(responseClass)) {
                // org.json throws JSONException when the text is not a JSON object, and it
                // propagates out of parseNetworkResponse.
                entity = new JSONObject(response.body().string());
            } else {
                // Gson failures are thrown, so they are reported as errors.
                entity = fromJson(response.body().string(), responseClass);
            }
        }
        return entity;
    }

    @Override
    public void onResponse(boolean isFromCache, Object jsonObject, Request request, @Nullable Response response) {
        ResponseListener listener = getListener();
        // isFromCache goes to setSuccess as it stands; the parsed object travels as extra and the
        // raw response as body.
        if (listener != null)
            listener.onSuccess((OkHttpResponseBuilder) new OkHttpResponseBuilder().setCode(getTag()).setSuccess(isFromCache).setExtra(jsonObject)
                    .setBody(response));
    }

    @Override
    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception exception) {
        super.onError(isFromCache, call, response, exception);
        ResponseListener listener = getListener();
        if (listener != null)
            listener.onFailure((com.ralvitec.assess.service.http.ResponseBuilder) new OkHttpResponseBuilder().setCode(getTag())
                    .setSuccess(isFromCache).setBody(response)
                    .setResult(exception));
    }


    @Override
    public void onAfter(boolean isFromCache, @Nullable Object jsonObject, Call call, @Nullable Response response, @Nullable Exception exception) {
        // Adds nothing to the base behaviour; this listener gets no onIntermediate, unlike in
        // JsonCallback and DownloadCallback.
        super.onAfter(isFromCache, jsonObject, call, response, exception);
    }


    /**
     * Builds a new Gson on each call that reads dates in the pattern yyyy-MM-dd HH:mm:ss; a null
     * string yields null, and any parse exception is printed and rethrown.
     */
    private Object fromJson(String jsonString, Class beanClass) {
        Object entity = null;
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        if (jsonString != null) {
            try {
                entity = gson.fromJson(jsonString, beanClass);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                throw e;
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            }
        }
        return entity;
    }
}
