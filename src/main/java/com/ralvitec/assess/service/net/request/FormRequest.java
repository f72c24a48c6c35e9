/*
 * Sends a string body with code 0, no tag and no response class, so resetTag does not cancel it.
 */
package com.ralvitec.assess.service.net.request;

import java.util.Map;

public class FormRequest extends BaseRequest {

    public FormRequest() {
    }

    public void submitForm(String path, Map<String, String> headers, String body) {
        dispatchBodyDefault(path, headers, body, 0, null, null);
    }

}
