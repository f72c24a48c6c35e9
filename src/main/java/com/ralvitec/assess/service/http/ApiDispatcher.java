/*
 * Defines the transport contract that NetworkManager forwards to, generic in the request code type
 * F, the listener R for single-response calls and the callback L for form and multipart calls.
 * Each send method takes the code and tag alongside the request data, and cancel(tag) receives the
 * same tag object that NetworkManager.cancel was given. NetworkManager passes an already signed
 * URL and its own wrapper as R or L, never the caller's listener directly.
 */
package com.ralvitec.assess.service.http;

import android.content.Context;

import java.util.Map;

public abstract class ApiDispatcher<F, R, L> {

    public abstract void init(Context context);

    public abstract void start();

    public abstract void stop();

    /**
     * Send a typed request.
     */
    public abstract void sendTypedRequest(int retryCount, String url, Map<String, String> headers,
                                          Map<String, String> params, F code, Object tag,
                                          Class responseType, R listener);

    /**
     * Send a request over network.
     * @param requestBody  The HTTP request body.
     */
    public abstract void sendRequest(String url, Map<String, String> headers, String requestBody,
                                     F code, Object tag, Class responseType, R listener);

    /**
     * Special-purposed string request.
     */
    public abstract void sendStringRequest(String url, Map<String, String> headers,
                                           String requestBody, F code, Object tag,
                                           Class responseType, R listener);

    /**
     * deliver form request.
     */
    public abstract void sendFormRequest(String url, Map<String, String> headers, Map<String, String> params,
                                         F code, Object tag, L callback, String paramName, String fileName);

    public abstract void sendMultipartRequest(String url, Map<String, String> headers, Map<String, String> params,
                                              Map<String, String> formFields, F code, Object tag, L callback);

    public abstract void cancel(Object tag);

    public abstract void release();

}
