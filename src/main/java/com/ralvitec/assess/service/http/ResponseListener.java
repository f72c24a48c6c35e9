/*
 * Final outcomes; both wrappers here finish and untrack after either.
 */
package com.ralvitec.assess.service.http;

public interface ResponseListener {

    void onSuccess(ResponseBuilder responseBuilder);

    void onFailure(ResponseBuilder responseBuilder);

}
