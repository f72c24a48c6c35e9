/*
 * Base for result objects holding a value of type F, an Exception and a String tag. Code and
 * result share one field, so setCode(5) makes getResult() return 5, and setResult(Exception) only
 * sets the error. Unlike the other setters, setTag returns nothing and cannot be chained.
 */
package com.ralvitec.assess.service.http;

/**
 * <请求结果>
 *
 * @param <F> 结果类型Class
 * @param <N> 请求结果类本身ResultClass
 */
public abstract class RequestResult<F, N extends RequestResult> {

    private Exception error;

    private String tag;

    private F result;

    public F getResult() {
        return result;
    }

    public N setResult(F result) {
        this.result = result;
        return (N)this;
    }

    /** The request code, the same as getResult(). */
    public F getCode() {
        return result;
    }

    public N setCode(F code) {
        return setResult(code);
    }

    /** The same as setError. */
    public N setResult(Exception error) {
        return setError(error);
    }

    public Exception getError() {
        return error;
    }

    public N setError(Exception error) {
        this.error = error;
        return (N)this;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

}
