/*
 * Sends through BaseRequest.request, as type 1, with this object as the listener and its shared
 * tag.
 */
package com.ralvitec.assess.service.net.request;

import java.util.Map;

public class DeferredRequest extends BaseRequest {

    public DeferredRequest() {
    }

    public void requestDeferred(String url, Map<String, String> headers, Map<String, String> mapParams, Class<?> gsonClass, final int code) {
        request(url, headers, mapParams, gsonClass, code);
    }

}
