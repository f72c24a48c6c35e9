/*
 * Holds the mutable description of one outgoing call: URL, headers, params, method, tag, response
 * type and the caller's listener of type L. Each setter returns this cast to N, so a chain of
 * calls keeps the concrete subclass type. The cast holds only because each subclass names itself
 * as N. The cancelled and finished flags are the shared state that the response wrappers and
 * RequestTracker read and set.
 */
package com.ralvitec.assess.service.http;

import java.util.Map;

public abstract class AbstractRequest<L, N extends AbstractRequest> extends RequestBuilder<Integer, N> {

    private String url;

    private Map<String, String> headers;

    private Map<String, String> params;

    private String method;

    /**
     * Groups requests in RequestTracker; a null tag keeps the request out of tracking, so cancel
     * by tag cannot reach it.
     */
    private Object tag;

    private Class responseType;

    private L listener;

    private boolean cancelled = false;

    private boolean finished = false;

    public String getUrl() {
        return url;
    }

    public N setUrl(String url) {
        this.url = url;
        return (N)this;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public N setHeaders(Map<String, String> headers) {
        this.headers = headers;
        return (N)this;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public N setParams(Map<String, String> params) {
        this.params = params;
        return (N)this;
    }

    public String getMethod() {
        return method;
    }

    public N setMethod(String method) {
        this.method = method;
        return (N)this;
    }

    public Object getTag() {
        return tag;
    }

    public N setTag(Object tag) {
        this.tag = tag;
        return (N)this;
    }

    public Class getResponseType() {
        return responseType;
    }

    public N setResponseType(Class responseType) {
        this.responseType = responseType;
        return (N)this;
    }

    public L getListener() {
        return listener;
    }

    public N setListener(L listener) {
        this.listener = listener;
        return (N)this;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isFinished() {
        return finished;
    }

    public void cancel() {
        cancelled = true;
    }

    public void finish() {
        finished = true;
    }

}
