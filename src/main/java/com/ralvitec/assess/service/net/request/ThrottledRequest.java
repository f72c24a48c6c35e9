/*
 * Sends through BaseRequest.request as type 1; no delay or rate limit is applied here.
 */
package com.ralvitec.assess.service.net.request;

import java.util.Map;

public class ThrottledRequest extends BaseRequest {

    public ThrottledRequest() {
    }

     public void requestThrottled(String url, Map<String, String> headers, Map<String, String> mapParams, Class<?> gsonClass, final int code) {
    	request(url, headers, mapParams, gsonClass, code);
    }

}
