/*
 * Stands between the dispatcher and the caller's ResponseCallback for form and multipart requests,
 * forwarding each event only while the request is not cancelled and a listener is set. Success and
 * failure also mark the request finished and remove it from the shared tracker, whether or not
 * anything was delivered.
 */
package com.ralvitec.assess.service.http;

public class RequestCallbackWrapper implements ResponseCallback {

    private RequestTracker tracker;

    private FormRequest request;

    public RequestCallbackWrapper(RequestTracker tracker, FormRequest request) {
        this.tracker = tracker;
        this.request = request;
    }

    @Override
    public void onStart() {
        if (!request.isCancelled() && request.getListener() != null) {
            request.getListener().onStart();
        }
    }

    @Override
    public void onProgress(TimedRequestBuilder requestBuilder) {
        if (!request.isCancelled() && request.getListener() != null) {
            request.getListener().onProgress(requestBuilder);
        }
    }

    @Override
    public void onIntermediate(ResponseBuilder responseBuilder) {
        if (!request.isCancelled() && request.getListener() != null) {
            request.getListener().onIntermediate(responseBuilder);
        }
    }

    @Override
    public void onSuccess(ResponseBuilder responseBuilder) {
        if (!request.isCancelled() && request.getListener() != null) {
            request.getListener().onSuccess(responseBuilder);
        }
        // Runs even after cancellation; if cancelByTag already dropped the tag's set, untrack
        // finds nothing and returns.
        request.finish();
        tracker.untrack(request);
    }

    @Override
    public void onFailure(ResponseBuilder responseBuilder) {
        if (!request.isCancelled() && request.getListener() != null) {
            request.getListener().onFailure(responseBuilder);
        }
        request.finish();
        tracker.untrack(request);
    }

}
