/*
 * Base for HTTP response callbacks tied to a Context: the loading dialog appears when a request
 * starts and closes on failure, while progress and intermediate responses are ignored. The base
 * never closes the dialog on success, so each subclass's onSuccess must dismiss it itself.
 */
package com.ralvitec.assess.practiceplan.action;

import android.content.Context;

import com.ralvitec.assess.service.http.ResponseBuilder;
import com.ralvitec.assess.service.http.ResponseCallback;
import com.ralvitec.assess.service.http.TimedRequestBuilder;
import com.ralvitec.assess.service.loading.LoadingDialogHelper;

public abstract class BaseFileAction implements ResponseCallback {
    public Context context;
    public String tag;
    /**
     * tag and priority are only stored here; nothing in this class reads them.
     */
    public int priority;

    public BaseFileAction(Context context, String tag, int priority) {
        this.context = context;
        this.tag = tag;
        this.priority = priority;
    }

    @Override
    public void onStart() {
        LoadingDialogHelper.show(context);
    }

    @Override
    public void onProgress(TimedRequestBuilder trb) {

    }

    @Override
    public void onIntermediate(ResponseBuilder responseBuilder) {

    }

    @Override
    public void onFailure(ResponseBuilder responseBuilder) {
        LoadingDialogHelper.dismiss();
    }

    @Override
    public abstract void onSuccess(ResponseBuilder responseBuilder);

}
