package com.ralvitec.assess.service.network.dispatch;

import com.ralvitec.assess.service.http.ResponseListener;
import com.ralvitec.assess.service.request.ApiRequester;

import java.util.Map;

/**
 * Each call forwards to exactly one handler created by the parent constructor. Nothing is done
 * after forwarding.
 */
public class HttpDispatcher extends RequestDispatcher implements ApiRequester {

    @Override
    public void requestList(String requestId, Map<String, String> headers, Map<String, String> params, Class clz, int cache) {
        authFilter.requestSync(requestId, headers, params, clz, cache);
    }

    @Override
    public void requestKlassesByUrl(String requestId, String url, Map<String, String> headers, Map<String, String> params, Class clz, int cache) {
        logger.requestByMethod(requestId, url, headers, params, clz, cache);
    }

    @Override
    public void requestKlasses(int method, String requestId, Map<String, String> headers, Map<String, String> params, Class clz, int cache) {
        // The caller picks the method value here. requestStudents and requestReports use the same
        // call with the fixed values 0 and 1.
        timeoutHandler.requestWithMethod(method, requestId, headers, params, clz, cache);
    }

    @Override
    public void requestHistory(String requestId, Map<String, String> headers, Map<String, String> params, Class clz, int cache) {
        // errorHandler serves three requests through three different calls: requestCached here,
        // requestRetry and dispatchWithType below.
        errorHandler.requestCached(requestId, headers, params, clz, cache);
    }

    @Override
    public void requestEvaluations(String requestId, Map<String, String> headers, Map<String, String> params, Class clz, int cache) {
        errorHandler.requestRetry(requestId, headers, params, clz, cache);
    }

    @Override
    public void requestKlassesById(int method, String requestId, Map<String, String> headers, Map<String, String> params, Class clz, int cache) {
        errorHandler.dispatchWithType(method, requestId, headers, params, clz, cache);
    }

    @Override
    public void requestPlanHistory(String requestId, Map<String, String> headers, Map<String, String> params, Class clz, int cache) {
        // requestTeachers forwards the same arguments to the same call, so the two requests behave
        // alike.
        cacheHandler.requestAsync(requestId, headers, params, clz, cache);
    }

    @Override
    public void requestPoolKlasses(String requestId, Map<String, String> headers, Map<String, String> params, Class clz, int cache) {
        progressHandler.requestDeferred(requestId, headers, params, clz, cache);
    }

    @Override
    public void requestPoolHistory(String requestId, Map<String, String> headers, Map<String, String> params, Class clz, int cache) {
        retryHandler.requestThrottled(requestId, headers, params, clz, cache);
    }

    @Override
    public void requestTeachers(String requestId, Map<String, String> headers, Map<String, String> params, Class clz, int cache) {
        cacheHandler.requestAsync(requestId, headers, params, clz, cache);
    }

    @Override
    public void requestStudents(String requestId, Map<String, String> headers, Map<String, String> params, Class clz, int cache) {
        // Differs from requestReports only in the constant passed as method.
        timeoutHandler.requestWithMethod(0, requestId, headers, params, clz, cache);
    }

    @Override
    public void requestReports(String requestId, Map<String, String> headers, Map<String, String> params, Class clz, int cache) {
        timeoutHandler.requestWithMethod(1, requestId, headers, params, clz, cache);
    }

    @Override
    public void requestSummaries(String requestId, Map<String, String> headers, Map<String, String> params, Class clz, int cache) {
        // Same handler as requestKlasses, but no method value is passed.
        timeoutHandler.requestPlain(requestId, headers, params, clz, cache);
    }

    @Override
    public void submitWithBody(String requestId, Map<String, String> headers, String json) {
        // Unlike requestWithBody, no result class or cache value is passed, so only the JSON body
        // and headers reach the handler.
        responseHandler.submitForm(requestId, headers, json);
    }

    @Override
    public void requestWithBody(String requestId, Map<String, String> headers, String json, Class clz, int cache) {
        timeoutHandler.requestWithJson(requestId,headers,json,clz,cache);
    }

    // The names the screens call, each the same as one of the calls above.

    public void setListener(ResponseListener listener) {
        dispatchRequest(listener);
    }

    public void setResponseListener(ResponseListener listener) {
        dispatchRequest(listener);
    }

    public void addResponseListener(ResponseListener listener) {
        dispatchRequest(listener);
    }

    public void attach(ResponseListener listener) {
        dispatchRequest(listener);
    }

    /** Cancels the requests in flight; the listener stays. */
    public void cancel() {
        dispatchStart();
    }

    public void cancelAll() {
        dispatchStart();
    }

    /** The requests of this dispatcher carry its own tags, so any tag given cancels them all. */
    public void cancel(Object tag) {
        dispatchStart();
    }

    public void release() {
        dispatchFinish();
    }

    /** "GET" or "get" sends a GET, any other method a form POST. */
    public void request(String method, String url, Map<String, String> headers, Map<String, String> params, Class clz, int code) {
        requestKlassesByUrl(method, url, headers, params, clz, code);
    }

    public void send(String method, String url, Map<String, String> headers, Map<String, String> params, Class clz, int code) {
        requestKlassesByUrl(method, url, headers, params, clz, code);
    }

    public void sendGet(String method, String url, Map<String, String> headers, Map<String, String> params, Class clz, int code) {
        requestKlassesByUrl(method, url, headers, params, clz, code);
    }

    public void sendRequest(String method, String url, Map<String, String> headers, Map<String, String> params, Class clz, int code) {
        requestKlassesByUrl(method, url, headers, params, clz, code);
    }

    /** Type 0 GET, 1 POST, 2 PUT, 3 DELETE, 4 HEAD, 5 OPTIONS. */
    public void request(int method, String url, Map<String, String> headers, Map<String, String> params, Class clz, int code) {
        requestKlasses(method, url, headers, params, clz, code);
    }

    public void sendRequest(int method, String url, Map<String, String> headers, Map<String, String> params, Class clz, int code) {
        requestKlasses(method, url, headers, params, clz, code);
    }

    public void requestWithMethod(int method, String url, Map<String, String> headers, Map<String, String> params, Class clz, int code) {
        requestKlasses(method, url, headers, params, clz, code);
    }

    /** A form POST. */
    public void request(String url, Map<String, String> headers, Map<String, String> params, Class clz, int code) {
        requestHistory(url, headers, params, clz, code);
    }

    public void fetch(String url, Map<String, String> headers, Map<String, String> params, Class clz, int code) {
        requestHistory(url, headers, params, clz, code);
    }

    /** A JSON body POST. */
    public void post(String url, Map<String, String> headers, String json) {
        submitWithBody(url, headers, json);
    }

    public void request(String url, Map<String, String> headers, String json) {
        submitWithBody(url, headers, json);
    }

    /** The params as a JSON body POST. */
    public void post(String url, Map<String, String> headers, Map<String, String> params, Class clz, int code) {
        requestList(url, headers, params, clz, code);
    }

    /** A request kept until execute sends it. */
    private Runnable pending;

    public void addRequest(final String method, final String url, final Map<String, String> headers, final Map<String, String> params, final Class clz, final int code) {
        pending = new Runnable() {
            @Override
            public void run() {
                requestKlassesByUrl(method, url, headers, params, clz, code);
            }
        };
    }

    public void setRequest(String method, String url, Map<String, String> headers, Map<String, String> params, Class clz, int code) {
        addRequest(method, url, headers, params, clz, code);
    }

    public void prepare(String method, String url, Map<String, String> headers, Map<String, String> params, Class clz, int code) {
        addRequest(method, url, headers, params, clz, code);
    }

    /** Sends the kept request with this listener. */
    public void execute(ResponseListener listener) {
        dispatchRequest(listener);
        if (pending != null) {
            Runnable request = pending;
            pending = null;
            request.run();
        }
    }

}
