/*
 * Sends requests through NetworkManager with itself as the ResponseListener and forwards each
 * success or failure to the listener set by setListener, so results are dropped while none is set.
 * Requests made through the convenience methods share one tag object, which resetTag cancels and
 * replaces. The subclasses add named methods that call into these.
 */
package com.ralvitec.assess.service.net.request;

import com.ralvitec.assess.service.http.NetworkManager;
import com.ralvitec.assess.service.http.ResponseBuilder;
import com.ralvitec.assess.service.http.ResponseListener;

import java.util.Map;

/**
 * 封装基本请求逻辑
 *
 */
public class BaseRequest implements ResponseListener {

    private ResponseListener listener;

    /**
     * Every request this object sends carries this tag, so one cancel reaches all of them.
     */
    private Object tag = new Object();

    public void request(String url, Map<String, String> headers, Map<String, String> mapParams, Class<?> gsonClass, final int code) {
        // Type 1, which RequestHelper.buildRequest maps to POST.
        requestWithType(1, url, headers, mapParams, gsonClass, code);
    }

    public void requestWithType(int type, String url, Map<String, String> headers, Map<String, String> mapParams, Class<?> gsonClass, final int code) {
        dispatchRequest(type, url, headers, mapParams, code, tag, gsonClass, this);
    }

    public void dispatchRequest(int type, String url, Map<String, String> headers, Map<String, String> mapParams, int requestWhat, Object tag, Class<?> gsonClass, ResponseListener listener) {
        NetworkManager.getInstance().sendTypedRequest(type, url, headers, mapParams, requestWhat, tag, gsonClass, listener);
    }

    /**
     * Sends the map through NetworkManager.sendMapAsJsonRequest instead of as typed parameters.
     */
    public void post(String url, Map<String, String> headers, Map<String, String> mapParams, Class<?> gsonClass, final int code) {
        dispatchParams(url, headers, mapParams, code, tag, gsonClass, this);
    }

    public void requestWithBody(String url, Map<String, String> headers, String body, Class<?> gsonClass, final int code) {
        dispatchBody(url, headers, body, code, tag, gsonClass, this);
    }

    /**
     * Unlike dispatchBody, this always uses this object as the listener.
     */
    public void dispatchBodyDefault(String url, Map<String, String> headers, String body, int code, Object tag, Class<?> gsonClass) {
        NetworkManager.getInstance().sendStringRequest(url, headers, body, code, tag, gsonClass, this);
    }

    public void dispatchParams(String url, Map<String, String> headers, Map<String, String> mapParams, int requestWhat, Object tag, Class<?> gsonClass, ResponseListener listener) {
        NetworkManager.getInstance().sendMapAsJsonRequest(url, headers, mapParams, requestWhat, tag, gsonClass, listener);
    }

    public void dispatchBody(String url, Map<String, String> headers, String body, int requestWhat, Object tag, Class<?> gsonClass, ResponseListener listener) {
        NetworkManager.getInstance().sendStringRequest(url, headers, body, requestWhat, tag, gsonClass, listener);
    }


    public void resetTag() {
        // Cancels the old tag first; requests sent afterwards carry the new tag and are not
        // reached by that cancel.
        cancel(tag);
        tag = new Object();
    }


    public void cancel(Object tag) {
        NetworkManager.getInstance().cancel(tag);
    }


    public void setListener(ResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(ResponseBuilder response) {
        if (listener != null) listener.onSuccess(response);
    }

    @Override
    public void onFailure(ResponseBuilder response) {
        if (listener != null) listener.onFailure(response);
    }

    @Override
    protected void finalize() throws Throwable {
        // Cancels this object's outstanding requests when it is garbage collected; exceptions are
        // printed, not thrown.
        try {
            super.finalize();
            resetTag();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
