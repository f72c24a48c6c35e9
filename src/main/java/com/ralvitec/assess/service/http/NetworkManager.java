/*
 * Single entry point for network calls. Each send method builds a BasicRequest or FormRequest
 * record, registers it in the shared RequestTracker, and wraps it in a ResponseHandler or
 * RequestCallbackWrapper that filters callbacks and untracks the record. MockResponder gets the
 * wrapper and record first; only when handleMock returns false does the dispatcher get the signed
 * URL, with the wrapper in place of the caller's listener. Cancelling by tag marks tracked records
 * at once and asks the dispatcher to cancel on a background task.
 */
package com.ralvitec.assess.service.http;

import com.ralvitec.assess.service.net.callback.RequestHelper;
import com.ralvitec.assess.service.mock.MockResponder;
import com.ralvitec.assess.service.schedulers.TaskScheduler;

import java.util.Map;

import org.json.JSONObject;

public class NetworkManager {

    private BaseDispatcher dispatcher;

    /**
     * One tracker shared by every wrapper created here, which lets cancel(tag) reach requests from
     * any send method.
     */
    private RequestTracker tracker;

    private MockResponder interceptor;

    private static NetworkManager instance;

    private NetworkManager() {
        dispatcher = new RequestHelper();
        tracker = new RequestTracker();
        interceptor = new MockResponder();
    }

    /**
     * Synchronized so that concurrent first calls still build only one instance, and with it only
     * one dispatcher and tracker.
     */
    public static synchronized NetworkManager getInstance() {
        if (instance == null)
            instance = new NetworkManager();

        return instance;
    }

    /**
     * 发送网络请求
     */
    public void sendTypedRequest(int retryCount, String url, Map<String, String> headers,
                                 Map<String, String> params, int code, Object tag,
                                 Class responseType, ResponseListener listener) {
        BasicRequest request = new BasicRequest();
        request.setRetryCount(retryCount).setUrl(url).setHeaders(headers).setParams(params)
                .setKey(code).setTag(tag).setResponseType(responseType).setListener(listener);

        // Tracked before dispatch so that a cancel(tag) during the call already marks it; a null
        // tag is skipped by the tracker.
        tracker.track(request);

        ResponseHandler responseHandler = new ResponseHandler(tracker, request);
        // The record keeps the unsigned URL; signing happens only on the path to the dispatcher,
        // so each real send gets its own timestamp.
        if (!interceptor.handleMock(responseHandler, request)) {
            dispatcher.sendTypedRequest(retryCount, UrlSigner.signUrl(url), headers, params,
                    code, tag, responseType, responseHandler);
        }
    }

    public static final String QUERY_SEPARATOR = "&";
    public static final String PARAM_SEPARATOR = "&";
    /**
     * 发送Post Get 请求,会加上服务端验证的
     */
    public void sendRequest(String url, Map<String, String> headers, String method, int code, Object tag, Class responseType, ResponseListener responseListener) {
        BasicRequest request = new BasicRequest();
        // Retries are fixed at 3 here, while the string, form and multipart paths leave the
        // default 0.
        request.setRetryCount(3).setUrl(url).setHeaders(headers)
                .setMethod(method).setKey(code).setTag(tag).setResponseType(responseType)
                .setListener(responseListener);

        tracker.track(request);

        ResponseHandler responseHandler = new ResponseHandler(tracker, request);
        if (!interceptor.handleMock(responseHandler, request)) {
            dispatcher.sendRequest(UrlSigner.signUrl(url), headers, method, code, tag, responseType, responseHandler);
        }
    }

    public void sendMapAsJsonRequest(String url, Map<String, String> headers, Map<String, String> params, int code, Object tag, Class responseType, ResponseListener responseListener) {
        String json = "";
        try {
            // Builds a JSON object from the map, e.g. {a=1} gives {"a":"1"}; any exception leaves
            // the body empty and the request is still sent.
            JSONObject jsonObject = new JSONObject(params);
            json = jsonObject.toString();
        }catch (Exception e) {
            e.printStackTrace();
        }
        sendStringRequest(url,headers,json,code,tag,responseType,responseListener);
    }

    public void sendJsonRequest(String url, Map<String, String> headers, JSONObject params, int code, Object tag, Class responseType, ResponseListener responseListener) {
        // A null object is sent as an empty body.
        sendStringRequest(url, headers, params == null ? "" : params.toString(), code, tag, responseType, responseListener);
    }

    public void sendStringRequest(String url, Map<String, String> headers, String body, int code, Object tag, Class responseType, ResponseListener responseListener) {
        BasicRequest request = new BasicRequest();
        request.setUrl(url).setHeaders(headers)
                .setMethod(body)
                .setKey(code).setTag(tag).setResponseType(responseType)
                .setListener(responseListener);

        tracker.track(request);
        ResponseHandler responseHandler = new ResponseHandler(tracker, request);
        if (!interceptor.handleMock(responseHandler, request)) {
            // A null body goes to the dispatcher as an empty string.
            dispatcher.sendStringRequest(UrlSigner.signUrl(url), headers, body == null ? "" : body,
                    code, tag, responseType, responseHandler);
        }
    }

    public void sendFormRequest(String url, Map<String, String> headers, Map<String, String> params,
                                int code, Object tag, ResponseCallback callback, String paramName, String fileName) {
        FormRequest request = new FormRequest();
        request.setUrl(url).setHeaders(headers).setParams(params)
                .setKey(code).setTag(tag).setListener(callback)
                .setFileName(paramName).setMimeType(fileName);

        tracker.track(request);

        // The callback wrapper is used because form callers also receive start, progress and
        // intermediate events.
        RequestCallbackWrapper wrapper = new RequestCallbackWrapper(tracker, request);
        if (!interceptor.handleMock(wrapper, request)) {
            dispatcher.sendFormRequest(UrlSigner.signUrl(url), headers, params, code, tag, wrapper,
                    paramName, fileName);
        }
    }

    public void sendMultipartRequest(String url, Map<String, String> headers, Map<String, String> params,
                                     Map<String, String> formFields, int code, Object tag,
                                     ResponseCallback callback) {
        // Same flow as the form path; the form fields are kept on the record and passed on to the
        // dispatcher.
        FormRequest request = new FormRequest();
        request.setUrl(url).setHeaders(headers).setParams(params)
            .setKey(code).setTag(tag).setListener(callback)
            .setFormFields(formFields);

        tracker.track(request);

        RequestCallbackWrapper wrapper = new RequestCallbackWrapper(tracker, request);
        if (!interceptor.handleMock(wrapper, request)) {
            dispatcher.sendMultipartRequest(UrlSigner.signUrl(url), headers, params, formFields,
                    code, tag, wrapper);
        }
    }

    public void cancel(final Object tag) {
        // Local marking runs first on the caller's thread, so wrappers stop forwarding events
        // before the dispatcher's cancel runs in the background.
        tracker.cancelByTag(tag);
        TaskScheduler.getInstance().runInBackgroundAsync(new Runnable() {
            @Override
            public void run() {
                dispatcher.cancel(tag);
            }
        });
    }

}
