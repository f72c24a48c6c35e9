/*
 * Downloads an APK from a URL into the temp directory through the shared NetworkManager, then
 * launches the system package installer once the file is there. startUpdate checks connectivity
 * and the URL, uses the downloading flag so a second call cannot start a parallel download,
 * deletes any leftover file and sends a request tagged with taskTag. The anonymous
 * downloadListener drives the progress dialog: onStart shows it, onProgress updates the
 * percentage, onIntermediate installs the file and onFailure tears everything down. The context
 * must be an Activity, because the back-key, error and install paths cast it and finish it.
 */
package com.ralvitec.assess.evaluate;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.ralvitec.assess.R;
import com.ralvitec.assess.common.util.NetworkUtils;
import com.ralvitec.assess.util.StorageUtils;
import com.ralvitec.assess.service.http.NetworkManager;
import com.ralvitec.assess.service.http.ResponseBuilder;
import com.ralvitec.assess.service.http.ResponseCallback;
import com.ralvitec.assess.service.http.TimedRequestBuilder;
import com.ralvitec.assess.service.toast.ToastUtil;

import java.io.File;

public class ApkUpdater {

    /**
     * Must be an Activity: several paths cast it to Activity and call finish().
     */
    private Context context;
    private ProgressDialog progressDialog = null;
    /**
     * Passed both to the download request and to every NetworkManager.cancel call, which is what
     * links cancellation to the request started here.
     */
    private String taskTag = "";
    /**
     * Set in startUpdate and cleared by onFailure, onIntermediate and cancel().
     */
    private boolean downloading = false;
    private final String apkFileName = "VIPMUM.apk";

    public ApkUpdater(Context context, String taskTag) {
        this.context = context;
        this.taskTag = taskTag;
        initDialog();
    }

    private void initDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setTitle("应用更新");
            progressDialog.setMessage("应用更新中……");
            progressDialog.setIcon(R.mipmap.load7);
            // Starting value shown before the first onProgress callback replaces it.
            progressDialog.setProgress(100);
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Back cancels the tagged request, removes the dialog and closes the host
                    // Activity; returning false lets the key event continue to the dialog's normal
                    // handling.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        NetworkManager.getInstance().cancel(taskTag);
                        dismissDialog();
                        ((Activity) context).finish();
                    }
                    return false;
                }
            });
        }
    }

    /**
     * The synchronized modifier makes the check-and-set of downloading below atomic across
     * callers, so two simultaneous calls cannot both send a request.
     */
    public synchronized void startUpdate(String downUrl) {
        if (!NetworkUtils.isNetworkAvailable(context.getApplicationContext())) {
            ToastUtil.show(context, "网络没有连接，请稍后重试！");
            NetworkManager.getInstance().cancel(taskTag);
            dismissDialog();
            ((Activity) context).finish();
            return;
        }
        if (TextUtils.isEmpty(downUrl)) {
            ToastUtil.show(context, "更新地址异常");
            NetworkManager.getInstance().cancel(taskTag);
            dismissDialog();
            ((Activity) context).finish();
            return;
        }
        if (!downloading) {
            downloading = true;
        } else {
            return;
        }

        File tmpFileDir = StorageUtils.getTmpDir();
        File apkFile = new File(tmpFileDir, apkFileName);
        // Removes an APK left by an earlier run before the new download writes a file with the
        // same name.
        if (apkFile.exists()) {
            deleteFile(apkFile);
        }
        // The destination directory and file name passed here are the same ones onIntermediate
        // rebuilds to find the file to install.
        NetworkManager.getInstance().sendFormRequest(downUrl, null, null, 0, taskTag, downloadListener, tmpFileDir.getAbsolutePath(), apkFileName);
    }

    private void deleteFile(File file) {
        if (file != null) {
            try {
                file.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isDownloading() {
        return downloading;
    }

    private ResponseCallback downloadListener = new ResponseCallback() {
        @Override
        public void onSuccess(ResponseBuilder response) {
        }

        @Override
        public void onFailure(ResponseBuilder response) {
            downloading = false;
            // Only acts while the dialog is visible; otherwise a failure just clears the
            // downloading flag.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                ToastUtil.show(context, "更新中断");
                NetworkManager.getInstance().cancel(taskTag);
                dismissDialog();
                ((Activity) context).finish();
            }
        }

        @Override
        public void onStart() {
            progressDialog.show();
        }

        @Override
        public void onProgress(TimedRequestBuilder response) {
            // Treats the weight as a fraction and truncates, e.g. 0.456 becomes 45.6 and then 45,
            // shown as "45%".
            int progress = (int) (response.getWeight() * 100.0F);
            if (progressDialog != null) {
                progressDialog.setMessage(progress + "%");
                progressDialog.setProgress(progress);
            }
        }

        @Override
        public void onIntermediate(ResponseBuilder response) {
            // This callback is the path that hands the downloaded file to the installer.
            downloading = false;
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            File tmpFileDir = StorageUtils.getTmpDir();
            File apkFile = new File(tmpFileDir, apkFileName);
            installApk(apkFile);

        }
    };

    private void installApk(File apk) {
        String apkDstPath = apk.getAbsolutePath();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri apkUri;
        if (Build.VERSION.SDK_INT >= 24) {//判读版本是否在7.0以上
            // FileProvider.getUriForFile throws IllegalArgumentException unless a provider with
            // this authority is configured for the temp directory; the read grant lets the
            // installer open the content URI.
            apkUri = FileProvider.getUriForFile(context,"com.ralvitec.assess.fileprovider",new File(apkDstPath));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            apkUri = Uri.fromFile(apk);
        }
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        // The host Activity is finished right after the installer is launched.
        context.startActivity(intent);
        ((Activity) context).finish();
    }

    /**
     * Nulling the field turns later calls into no-ops; the dialog is built once, in the
     * constructor.
     */
    public void dismissDialog() {
        if (this.progressDialog != null) {
            try {
                progressDialog.dismiss();
                progressDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stops the tagged request and releases the download guard, but leaves the dialog and Activity
     * as they are.
     */
    public void cancel() {
        NetworkManager.getInstance().cancel(taskTag);
        downloading = false;
    }
}
