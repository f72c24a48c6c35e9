/*
 * Shows a modal spinner dialog while a bitmap request runs: the constructor builds the dialog,
 * onBefore shows it and onAfter dismisses it, and onAfter is given isSuccess, so it covers both
 * success and failure.
 */
package com.ralvitec.assess.service.net.callback;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.view.Window;

import okhttp3.Call;
import okhttp3.Response;

/**
 * dialog callback
 *
 */
public abstract class DialogCallback extends com.lzy.okhttputils.callback.BitmapCallback {

    private ProgressDialog dialog;

    public DialogCallback(Activity activity) {
        dialog = new ProgressDialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touches outside the dialog don't close it, so it stays until onAfter dismisses it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("请求网络中...");
    }

    @Override
    public void onBefore(com.lzy.okhttputils.request.BaseRequest request) {
        if (dialog != null && !dialog.isShowing()) dialog.show();
    }

    @Override
    public void onAfter(boolean isSuccess, @Nullable Bitmap bitmap, Call call, @Nullable Response response, @Nullable Exception e) {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }

}
