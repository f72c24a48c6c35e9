/*
 * Carries a finished response to listeners: the Integer request code from RequestResult, a typed
 * body, parsed extra data, a success flag, message, request id and content type, with subclasses
 * supplying headers and the HTTP status code. Several getters are aliases of one field, so those
 * names add no data.
 */
package com.ralvitec.assess.service.http;

import java.util.List;
import java.util.Map;

/**
 * <请求响应>
 *
 */
public abstract class ResponseBuilder<R, N extends ResponseBuilder> extends RequestResult<Integer, N> {

    private R body;

    private Object extra;

    private boolean success;

    private String message;

    private String requestId;

    private String contentType;

    @Override
    public N setResult(Integer result) {
        return super.setResult(result);
    }

    @Override
    public Integer getResult() {
        return super.getResult();
    }

    @Override
    public Integer getCode() {
        return super.getResult();
    }

    public R getBody() {
        return body;
    }

    public N setBody(R body) {
        this.body = body;
        return (N)this;
    }

    public Object getExtra() {
        return extra;
    }

    /** The parsed answer, the same as getExtra(). */
    public Object getData() {
        return extra;
    }

    /** The request code, the same as getResult(). */
    public Integer getRequestCode() {
        return getResult();
    }

    /**
     * Returns the request code as well; there is no separate type field.
     */
    public Integer getRequestType() {
        return getResult();
    }

    /** The text to show for a failed request; here the free-text tag, subclasses add their own. */
    public String getErrorMessage() {
        return getTag();
    }

    /**
     * This and the next two getters go through getErrorMessage, so a subclass override of it
     * changes all three.
     */
    public String getDescription() {
        return getErrorMessage();
    }

    public String getContent() {
        return getErrorMessage();
    }

    public String getResponseText() {
        return getErrorMessage();
    }

    public N setExtra(Object extra) {
        this.extra = extra;
        return (N)this;
    }

    public boolean isSuccess() {
        return success;
    }

    public N setSuccess(boolean success) {
        this.success = success;
        return (N)this;
    }

    /**
     * ResponseHandler.onFailure reads this as JSON and copies its msg value into requestId.
     */
    public String getMessage() {
        return message;
    }

    public N setMessage(String message) {
        this.message = message;
        return (N)this;
    }

    public String getRequestId() {
        return requestId;
    }

    public N setRequestId(String requestId) {
        this.requestId = requestId;
        return (N)this;
    }

    public String getContentType() {
        return contentType;
    }

    public N setContentType(String contentType) {
        this.contentType = contentType;
        return (N)this;
    }

    public abstract Map<String, List<String>> getHeaders();

    /**
     * Kept apart from getCode, which returns the request code set through setResult.
     */
    public abstract int getStatusCode();

}
