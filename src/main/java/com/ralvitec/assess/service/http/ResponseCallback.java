/*
 * Adds start, progress and intermediate-response events for form and multipart requests.
 */
package com.ralvitec.assess.service.http;

public interface ResponseCallback extends ResponseListener {

    void onStart();

    void onProgress(TimedRequestBuilder requestBuilder);

    void onIntermediate(ResponseBuilder responseBuilder);

}
