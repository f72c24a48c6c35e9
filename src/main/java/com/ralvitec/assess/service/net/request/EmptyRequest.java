package com.ralvitec.assess.service.net.request;

/**
 * Adds nothing to BaseRequest.
 */
public class EmptyRequest extends BaseRequest {

    public EmptyRequest() {
    }

}
