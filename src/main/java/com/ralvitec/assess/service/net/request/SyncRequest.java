/*
 * Sends the map through BaseRequest.post, which calls sendMapAsJsonRequest, with this object as
 * the listener.
 */
package com.ralvitec.assess.service.net.request;

import java.util.Map;

public class SyncRequest extends BaseRequest {

    public void requestSync(String url, Map<String, String> headers, Map<String, String> mapParams, Class<?> gsonClass, final int requestWhat) {
        post(url, headers, mapParams, gsonClass, requestWhat);
    }

}
