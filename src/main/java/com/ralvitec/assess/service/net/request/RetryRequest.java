/*
 * Three named entry points over BaseRequest: the cached and retry variants both send through
 * request as type 1 with identical arguments, and dispatchWithType passes any type through.
 */
package com.ralvitec.assess.service.net.request;

import java.util.Map;

public class RetryRequest extends BaseRequest {

    public RetryRequest() {
    }


    public void requestCached(String url, Map<String, String> headers, Map<String, String> mapParams, Class<?> gsonClass, final int code) {
        request(url, headers, mapParams, gsonClass, code);
    }


    /**
     * Makes the same call as requestCached; nothing here repeats the request on failure.
     */
    public void requestRetry(String url, Map<String, String> headers, Map<String, String> mapParams, Class<?> gsonClass, final int code) {
        request(url, headers, mapParams, gsonClass, code);
    }

    public void dispatchWithType(int type, String url, Map<String, String> headers, Map<String, String> mapParams, Class<?> gsonClass, final int code) {
        requestWithType(type, url, headers, mapParams, gsonClass, code);
    }
}
