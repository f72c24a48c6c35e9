/*
 * Each method passes its arguments unchanged to a BaseRequest sender, so results arrive through
 * the listener set on this object.
 */
package com.ralvitec.assess.service.net.request;

import java.util.Map;

/**
 * BaseRequest under the names HttpDispatcher calls.
 */
public class EmptyRequest extends BaseRequest {

    public EmptyRequest() {
    }

    /**
     * type follows the RequestHelper.buildRequest numbering.
     */
    public void requestWithMethod(int type, String url, Map<String, String> headers, Map<String, String> mapParams, Class<?> gsonClass, final int code) {
        requestWithType(type, url, headers, mapParams, gsonClass, code);
    }

    public void requestPlain(String url, Map<String, String> headers, Map<String, String> mapParams, Class<?> gsonClass, final int code) {
        request(url, headers, mapParams, gsonClass, code);
    }

    /**
     * json becomes a string body through dispatchBody.
     */
    public void requestWithJson(String url, Map<String, String> headers, String json, Class<?> gsonClass, final int code) {
        requestWithBody(url, headers, json, gsonClass, code);
    }

}
