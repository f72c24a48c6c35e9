/*
 * Progress snapshot passed to ResponseCallback.onProgress. It extends RequestResult, not
 * RequestBuilder, so it carries an Integer code, error and tag, plus connect and read timeouts, a
 * weight and an expire time. The overrides only narrow the generic code type to Integer and
 * delegate. Numeric fields start at 0 until set, and the code applies no unit or range to them.
 */
package com.ralvitec.assess.service.http;

public abstract class TimedRequestBuilder<N extends TimedRequestBuilder> extends RequestResult<Integer, N> {

    private long connectTimeout;

    private long readTimeout;

    private float weight;

    private long expireTime;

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

    public long getConnectTimeout() {
        return connectTimeout;
    }

    public N setConnectTimeout(long connectTimeout) {
        this.connectTimeout = connectTimeout;
        return (N)this;
    }

    public long getReadTimeout() {
        return readTimeout;
    }

    public N setReadTimeout(long readTimeout) {
        this.readTimeout = readTimeout;
        return (N)this;
    }

    public float getWeight() {
        return weight;
    }

    public N setWeight(float weight) {
        this.weight = weight;
        return (N)this;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public N setExpireTime(long expireTime) {
        this.expireTime = expireTime;
        return (N)this;
    }

}
