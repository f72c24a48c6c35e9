/*
 * Async entry point that sends through BaseRequest.request, as type 1, with this object as the
 * listener.
 */
package com.ralvitec.assess.service.net.request;

import java.util.Map;

public class AsyncRequest extends BaseRequest {

    public void requestAsync(String url, Map<String, String> headers, Map<String, String> params, Class<?> responseClass, final int code) {
        request(url, headers, params, responseClass, code);
    }

}
