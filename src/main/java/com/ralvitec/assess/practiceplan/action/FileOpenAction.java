/*
 * Response callback that opens a local file once a request succeeds, using a path fixed at
 * construction. The loading dialog shown in onStart is dismissed on success and on failure, before
 * anything else runs; progress and intermediate responses are ignored. The response passed to
 * onSuccess is never read, so the file to open must already be known when the callback is built.
 */
package com.ralvitec.assess.practiceplan.action;

import android.content.Context;
import android.text.TextUtils;

import com.ralvitec.assess.common.R;
import com.ralvitec.assess.common.util.IntentUtils;
import com.ralvitec.assess.service.toast.ToastUtil;
import com.ralvitec.assess.service.http.ResponseBuilder;
import com.ralvitec.assess.service.http.ResponseCallback;
import com.ralvitec.assess.service.http.TimedRequestBuilder;
import com.ralvitec.assess.service.loading.LoadingDialogHelper;

import java.io.File;

public class FileOpenAction implements ResponseCallback {
    private Context context;
    private String filePath;

    public FileOpenAction(Context context, String filePath) {
        this.context = context;
        this.filePath = filePath;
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
    public void onSuccess(ResponseBuilder responseBuilder) {
        // The dialog is dismissed first so that it does not stay over the toast or over whatever
        // IntentUtils opens.
        LoadingDialogHelper.dismiss();
        // A null or empty path shows the resource-missing toast instead of opening anything. A
        // non-empty path goes straight to IntentUtils, and whether the file exists is not
        // checked here.
        if (TextUtils.isEmpty(filePath)) {
            ToastUtil.show(context, context.getString(R.string.resource_no_exists));
        } else {
            IntentUtils.open(context, new File(filePath));
        }
    }

    @Override
    public void onFailure(ResponseBuilder responseBuilder) {
        LoadingDialogHelper.dismiss();
    }
}
