/*
 * Creates one instance each of eight request handler types in its constructor and keeps them in a
 * list, so that listener, tag and cancel operations can be applied to all of them at once.
 * Subclasses reach the individual handlers through the protected fields.
 */
package com.ralvitec.assess.service.network.dispatch;

import com.ralvitec.assess.service.http.ResponseListener;
import com.ralvitec.assess.service.net.request.AsyncRequest;
import com.ralvitec.assess.service.net.request.BaseRequest;
import com.ralvitec.assess.service.net.request.DeferredRequest;
import com.ralvitec.assess.service.net.request.EmptyRequest;
import com.ralvitec.assess.service.net.request.FormRequest;
import com.ralvitec.assess.service.net.request.MethodRequest;
import com.ralvitec.assess.service.net.request.RetryRequest;
import com.ralvitec.assess.service.net.request.SyncRequest;
import com.ralvitec.assess.service.net.request.ThrottledRequest;

import java.util.ArrayList;

public class RequestDispatcher {

    protected SyncRequest authFilter;
    protected MethodRequest logger;
    protected AsyncRequest cacheHandler;
    protected ThrottledRequest retryHandler;
    protected DeferredRequest progressHandler;
    protected RetryRequest errorHandler;
    protected FormRequest responseHandler;
    protected EmptyRequest timeoutHandler;

    /**
     * Filled by initHandlers in a fixed order starting with the FormRequest, so every broadcast
     * reaches the handlers in that order; the list holds the same eight objects as the fields.
     */
    private ArrayList<BaseRequest> handlers = new ArrayList<>();

    public RequestDispatcher(){
        initHandlers();
    }

    private void initHandlers(){
        authFilter = new SyncRequest();
        logger = new MethodRequest();
        cacheHandler = new AsyncRequest();
        retryHandler = new ThrottledRequest();
        progressHandler = new DeferredRequest();
        errorHandler = new RetryRequest();
        responseHandler = new FormRequest();
        timeoutHandler = new EmptyRequest();

        handlers.add(responseHandler);
        handlers.add(authFilter);
        handlers.add(logger);
        handlers.add(cacheHandler);
        handlers.add(retryHandler);
        handlers.add(progressHandler);
        handlers.add(errorHandler);
        handlers.add(timeoutHandler);
    }


    public void dispatchRequest(ResponseListener listener) {
        for(BaseRequest h : handlers){
            h.setListener(listener);
        }
    }

    public void dispatchStart() {
        for(BaseRequest h : handlers){
            h.resetTag();
        }
    }

    /**
     * Hands the same object to every handler's cancel, in list order.
     */
    public void dispatchResult(Object o) {
        for(BaseRequest h : handlers){
            h.cancel(o);
        }
    }

    public void dispatchFinish() {
        // Reuses the two broadcasts, so every handler's listener becomes null before any tag is
        // reset.
        dispatchRequest(null);
        dispatchStart();
    }

}
