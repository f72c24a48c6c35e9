/*
 * Base of every request record, holding the retry count, the key and a RequestTag; setters return
 * this cast to the subclass type N.
 */
package com.ralvitec.assess.service.http;

public abstract class RequestBuilder<F, N extends RequestBuilder> {

    /**
     * Stays 0 unless set; NetworkManager sets it only for typed and basic requests.
     */
    private int retryCount;//重新请求的次数

    private F key;//标志Code的类型

    private RequestTag handler;

    public F getKey() {
        return key;
    }

    public N setKey(F key) {
        this.key = key;
        return (N)this;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public N setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return (N)this;
    }

    public RequestTag getHandler() {
        return handler;
    }

    public N setHandler(RequestTag handler) {
        this.handler = handler;
        return (N)this;
    }

}
