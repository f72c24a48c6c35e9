/*
 * Static dialog helpers. One shared ProgressDialog is shown and hidden across calls; an update
 * prompt starts downloading a new APK to external storage on a background thread; a one-button
 * dialog only closes itself. currentDialog is public so other code can reach the progress dialog
 * created when an update starts.
 */
package com.ralvitec.assess.babypad.support2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.ralvitec.assess.babypad.R;
import com.ralvitec.assess.babypad.network.DownloadRunnable;
import com.ralvitec.assess.babypad.view.CommonDialog;
import com.ralvitec.assess.babypad.view.UpdateProgressDialog;
import com.ralvitec.assess.bean.babypadBean.Version;
import com.ralvitec.assess.service.toast.ToastUtil;

/**
 * Description: 对话框工具类
 */
public class UpdateDialogUtils {

    /**
     * A single shared instance, built with the context of the first show call made after it was
     * last cleared.
     */
    private static ProgressDialog progressDialog = null;

    public static  UpdateProgressDialog currentDialog = null;

    /**
     * 显示提示对话框
     * @param context 上下文
     * @param layoutId 布局资源ID
     */
    public static void showProgressDialog(Context context, int layoutId) {
        // While the dialog exists it is reused with its original context even if another context
        // is passed. Only the layout changes per call.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context, R.style.progressdialog);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.show();
        // The layout is set after show, replacing the dialog's default content each time.
        progressDialog.setContentView(layoutId);
    }
    /**
     * 隐藏提示对话框
     */
    public static void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            // Clearing the field lets the next show build a fresh dialog with the caller's
            // context.
            progressDialog = null;
        }
    }

    public static void showUpdateDialog(final Version version, final Handler handler, final Activity activity){
        final CommonDialog dialog = new CommonDialog(activity);
        // Not cancelable, so the user must choose one of the two buttons.
        dialog.setCancelable(false);
        dialog.setContent("发现新版本，是否更新？");
        dialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String status = Environment.getExternalStorageState();
                // If external storage is not mounted, a toast is shown and the prompt stays open
                // so the user can retry or cancel.
                if(status.equals(Environment.MEDIA_MOUNTED)){
                    dialog.dismiss();
                    if(version != null){
                        Log.d("devk", "进入更新....");
                        // Every update uses the same fixed path, new.apk at the root of external
                        // storage.
                        DownloadRunnable downloadRunnable = new DownloadRunnable(version.getDownload_link(), Environment.getExternalStorageDirectory() + "/new.apk", handler,activity);
                        // currentDialog is assigned before the download thread starts.
                        currentDialog = new UpdateProgressDialog(activity);
                        currentDialog.setCancelable(false);
                        // The download runs on a plain new thread, apart from the activity's
                        // lifecycle.
                        Thread thread = new Thread(downloadRunnable);
                        thread.start();
                    }
                }else{
                    ToastUtil.show(activity,"sd卡不可用");
                }

            }
        });
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    public static void showSimpleDialog(Context activity){
        // Its sure button only dismisses the dialog, and the back key cannot close it.
        final CommonDialog dialog1 = new CommonDialog(activity, "");
        dialog1 .setCancelable(false);
        dialog1 .setSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.dismiss();
            }
        });
    }
}
