/*
 * Lets callers name the HTTP method either as text or as a type number.
 */
package com.ralvitec.assess.service.net.request;

import java.util.Map;

/**
 * 可以灵活指定请求方式的类
 *
 */
public class MethodRequest extends BaseRequest {

    public MethodRequest() {
    }

    public void requestByMethod(String method, String url, Map<String, String> headers, Map<String, String> mapParams, Class<?> gsonClass, final int code) {
        // Only exact GET or get selects type 0; any other text, such as Get or null, falls back to
        // request, which sends type 1.
        if (method != null && (method.equals("GET") || method.equals("get"))) {
            requestWithType(0, url, headers, mapParams, gsonClass, code);
        } else {
            request(url, headers, mapParams, gsonClass, code);
        }
    }

    public void dispatchWithType(int type, String url, Map<String, String> headers, Map<String, String> mapParams, Class<?> gsonClass, final int code) {
        requestWithType(type, url, headers, mapParams, gsonClass, code);
    }

}
