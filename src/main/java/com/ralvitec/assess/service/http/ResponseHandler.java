/*
 * Wraps a basic request's ResponseListener, delivering success or failure only while the request
 * is not cancelled, then marking it finished and untracking it. On failure it first copies a msg
 * field from the message text into requestId. After the listener runs, it hands the response to
 * ToastErrorHandler.
 */
package com.ralvitec.assess.service.http;

import com.ralvitec.assess.service.network.error.ToastErrorHandler;

import org.json.JSONObject;

public class ResponseHandler implements ResponseListener {

    private RequestTracker tracker;

    private BasicRequest request;

    public ResponseHandler(RequestTracker tracker, BasicRequest request) {
        this.tracker = tracker;
        this.request = request;
    }

    @Override
    public void onSuccess(ResponseBuilder responseBuilder) {
        if (!request.isCancelled() && request.getListener() != null) {
            request.getListener().onSuccess(responseBuilder);
        }
        request.finish();
        tracker.untrack(request);
    }

    @Override
    public void onFailure(ResponseBuilder responseBuilder) {
        if (!request.isCancelled() && request.getListener() != null) {
            String msg = responseBuilder.getMessage();
            if (msg != null) {
                // For {"msg":"expired"} requestId becomes "expired"; text that is not JSON, or a
                // msg that is not a string, is caught and the listener still runs.
                try {
                    JSONObject jObj = new JSONObject(msg);
                    String message = (String) jObj.opt("msg");
                    responseBuilder.setRequestId(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            request.getListener().onFailure(responseBuilder);
            ToastErrorHandler.getInstance().accept(responseBuilder);
        }
        request.finish();
        tracker.untrack(request);
    }

}
