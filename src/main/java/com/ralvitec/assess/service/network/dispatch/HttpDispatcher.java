/*
 * Implements the ApiRequester calls by forwarding each one, with its arguments unchanged, to one
 * of the request handlers created by the parent RequestDispatcher constructor. No request is built
 * here; the handler and the handler method that receive a call are fixed by the method that was
 * called. Several calls share one handler object, so a listener set through the parent's
 * dispatchRequest reaches each of them.
 */
package com.ralvitec.assess.service.network.dispatch;

import com.ralvitec.assess.service.request.ApiRequester;

import java.util.Map;

public class HttpDispatcher extends RequestDispatcher implements ApiRequester {

    @Override
    public void requestList(String requestId, Map<String, String> headers, Map<String, String> params, Class clz, int cache) {
        authFilter.requestSync(requestId, headers, params, clz, cache);
    }

    @Override
    public void requestKlassesByUrl(String requestId, String url, Map<String, String> headers, Map<String, String> params, Class clz, int cache) {
        // The only call that carries a url; it goes to the MethodRequest handler together with the
        // id, headers, params, class and cache.
        logger.requestByMethod(requestId, url, headers, params, clz, cache);
    }

    @Override
    public void requestKlasses(int method, String requestId, Map<String, String> headers, Map<String, String> params, Class clz, int cache) {
        // The caller's method code passes straight through; requestStudents and requestReports use
        // this same handler method with the code fixed at 0 and 1.
        timeoutHandler.requestWithMethod(method, requestId, headers, params, clz, cache);
    }

    @Override
    public void requestHistory(String requestId, Map<String, String> headers, Map<String, String> params, Class clz, int cache) {
        errorHandler.requestCached(requestId, headers, params, clz, cache);
    }

    @Override
    public void requestEvaluations(String requestId, Map<String, String> headers, Map<String, String> params, Class clz, int cache) {
        // Goes to the same RetryRequest handler as requestHistory and requestKlassesById, each
        // reaching it through a different handler method.
        errorHandler.requestRetry(requestId, headers, params, clz, cache);
    }

    @Override
    public void requestKlassesById(int method, String requestId, Map<String, String> headers, Map<String, String> params, Class clz, int cache) {
        errorHandler.dispatchWithType(method, requestId, headers, params, clz, cache);
    }

    @Override
    public void requestPlanHistory(String requestId, Map<String, String> headers, Map<String, String> params, Class clz, int cache) {
        // Routes to the same AsyncRequest handler method as requestTeachers, so the two calls
        // differ only in their arguments.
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
        timeoutHandler.requestWithMethod(0, requestId, headers, params, clz, cache);
    }

    @Override
    public void requestReports(String requestId, Map<String, String> headers, Map<String, String> params, Class clz, int cache) {
        timeoutHandler.requestWithMethod(1, requestId, headers, params, clz, cache);
    }

    @Override
    public void requestSummaries(String requestId, Map<String, String> headers, Map<String, String> params, Class clz, int cache) {
        timeoutHandler.requestPlain(requestId, headers, params, clz, cache);
    }

    @Override
    public void submitWithBody(String requestId, Map<String, String> headers, String json) {
        // Passes a JSON string with no result class or cache value, unlike requestWithBody, which
        // hands JSON to the EmptyRequest handler together with both.
        responseHandler.submitForm(requestId, headers, json);
    }

    @Override
    public void requestWithBody(String requestId, Map<String, String> headers, String json, Class clz, int cache) {
        timeoutHandler.requestWithJson(requestId,headers,json,clz,cache);
    }

}
