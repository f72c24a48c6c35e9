/*
 * Downloads an update APK, named by an UpdateApkInfo extra, to a fixed file in the temp directory,
 * showing progress in one notification, and at 100% checks that the archive carries this app's
 * package name and the same signing certificates before launching the system installer. The path
 * runs from onStartCommand to startDownload, then NetworkManager calls onProgress or onFailure,
 * whose work runs as background tasks tagged with this service and ends in showProgress or
 * showNotification. The created flag stops notifications after destruction, and downloading allows
 * one download at a time and tells onDestroy whether a partial file must be removed.
 */
package com.ralvitec.assess.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.ralvitec.assess.R;
import com.ralvitec.assess.bean.UpdateApkInfo;
import com.ralvitec.assess.common.util.UriUtil;
import com.ralvitec.assess.service.http.NetworkManager;
import com.ralvitec.assess.service.http.ResponseBuilder;
import com.ralvitec.assess.service.http.ResponseCallback;
import com.ralvitec.assess.service.http.TimedRequestBuilder;
import com.ralvitec.assess.util.StorageUtils;
import com.ralvitec.assess.service.schedulers.TaskScheduler;

import java.io.File;
import java.io.Serializable;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * 更新服务
 */
public class UpdateService extends Service implements ResponseCallback {

    public static final String APK_SUFFIX = ".apk";

    public static final String APK_NAME_PREFIX = "VIPMUM";

    public static final String TAG = UpdateService.class.getSimpleName();

    /**
     * Every notification uses this id, so progress, failure and completion messages replace one
     * another in a single entry.
     */
    private static final int NOTIFY_ID = 1000;

    /**
     * Matches the code 1 passed to sendFormRequest; progress and failure callbacks with any other
     * code are ignored.
     */
    private static final int DOWNLOAD_TASK_TYPE = 1;

    /**
     * Passed to NetworkManager.cancel when the service is destroyed.
     */
    private final Object lock = new Object();

    private File apkFile;

    /**
     * Checked by showProgress and showNotification so background tasks that finish after onDestroy
     * post nothing.
     */
    private boolean created = true;

    /**
     * Set in startDownload and cleared on failure, on reaching 100%, or in onDestroy.
     */
    private boolean downloading = false;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        created = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            Serializable obj = intent.getSerializableExtra("extra-args-intent-data");//获得Intent传过来的序列化数据
            // Only an UpdateApkInfo under this key starts a download; a missing or different extra
            // is ignored.
            if (obj instanceof UpdateApkInfo) {
                try {
                    startDownload((UpdateApkInfo) obj); //开始下载
                } catch (Exception e) {
                    e.printStackTrace();
                    // Exceptions thrown while starting are reported with the failure notification
                    // instead of ending the service.
                    showNotification("VIPMUM下载失败，请重试或者通过应用市场更新"); //显示通知
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Tagged background tasks are cancelled first, then created is cleared, then the request
        // is cancelled; the file is deleted only while a download was running, so a finished APK
        // waiting for the installer is kept.
        TaskScheduler.getInstance().cancelByTag(this);
        created = false;
        NetworkManager.getInstance().cancel(lock);
        if (downloading) {
            downloading = false;
            deleteApk();
        }
        super.onDestroy();
    }

    //开始下载
    private void startDownload(UpdateApkInfo info) {
        // A start command that arrives while a download is running is ignored, and the running
        // download continues.
        if (created && !downloading) {
            downloading = true;
            File tmpDir = StorageUtils.getTmpDir();
            // The fixed name means every download writes the same path, so a file left by an
            // earlier run is deleted first.
            apkFile = new File(tmpDir, (APK_NAME_PREFIX + APK_SUFFIX));
            if (apkFile.exists()) {
                deleteApk();
            }
            // The directory and file name given here make NetworkManager write to apkFile's path,
            // lock is the cancellation tag, and code 1 marks this download's callbacks.
            NetworkManager.getInstance().sendFormRequest(info.download_apk_url, null, null, 1, lock, this, tmpDir.getAbsolutePath(), (APK_NAME_PREFIX + APK_SUFFIX));
        }
    }

    @Override
    public void onStart() {

    }

    /**
     * 用来显示当前的下载进度
     */
    @Override
    public void onProgress(final TimedRequestBuilder progress) {
        if (progress.getCode() == DOWNLOAD_TASK_TYPE) {
            // Bound to this service as tag, so cancelByTag in onDestroy drops progress work still
            // pending.
            TaskScheduler.getInstance().runInBackgroundBound(new Runnable() {
                @Override
                public void run() {
                    // The weight is treated as a fraction: 0.457 becomes 45 after the int cast
                    // truncates, and 1.0 becomes 100, which triggers completion.
                    int percent = (int) (progress.getWeight() * 100);
                    showProgress(apkFile, percent);
                }
            }, this);
        }
    }


    @Override
    public void onIntermediate(ResponseBuilder response) {

    }

    @Override
    public void onSuccess(ResponseBuilder response) {
    }

    @Override
    public void onFailure(ResponseBuilder error) {
        if (error.getCode() == DOWNLOAD_TASK_TYPE) {
            TaskScheduler.getInstance().runInBackgroundBound(new Runnable() {
                @Override
                public void run() {
                    showNotification("VIPMUM下载失败，请重试或者通过应用市场更新");
                    // Clearing the flag lets a later start command download again, and the partial
                    // file is removed.
                    downloading = false;
                    deleteApk();
                }
            }, this);
        }
    }

    private void deleteApk() {
        try {
            if (apkFile != null) {
                // The boolean result of delete is not checked, so a file that is already gone is
                // not an error.
                apkFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showProgress(File file, int progress) {
        if (created && file != null) {
            final NotificationCompat.Builder builder = new NotificationCompat.Builder(this).setSmallIcon(R.mipmap.ic_ralvitec_launcher);

            if (progress >= 100) {
                // Cleared before verification, so onDestroy will no longer delete the finished APK
                // that the installer needs.
                downloading = false;

                // A package name or certificate mismatch deletes the download and turns the
                // notification into an install failure message.
                if (!matchesInstalledPackage(file)) {
                    deleteApk();
                    showNotification("安装失败，请稍后重试或从应用市场安装更新~");
                    return;
                }

                builder.setContentTitle((CharSequence)("VIPMUM下载完成，点此更新。"));

                final Intent installIntent = createInstallIntent(file);

                // Null means createInstallIntent failed, and it has already posted this same
                // message.
                if (installIntent == null) {
                    showNotification("安装失败，请稍后重试或从应用市场安装更新~");
                    return;
                }
                //主要是设置点击通知栏其中的一项后，Activity给我们的响应动作
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, installIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                builder.setContentIntent(pendingIntent);

                // The installer opens at once on the main thread, and the notification also opens
                // it when tapped later.
                TaskScheduler.getInstance().runOnMainThreadWithTag(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(installIntent);
                    }
                }, this);
            } else {
                builder.setContentTitle((CharSequence)("VIPMUM正在下载" + progress + "%"));
            }

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(NOTIFY_ID, builder.build());
        }
    }

    // 显示通知
    private void showNotification(String message) {
        if (created) {

            // 新建通知
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.mipmap.ic_ralvitec_launcher)
                    .setContentTitle((CharSequence) message);

            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.notify(NOTIFY_ID, builder.build());
        }
    }

    //校验安装包的包名与签名是否与当前应用一致
    private boolean matchesInstalledPackage(File file) {
        try {
            PackageManager pm = getApplicationContext().getPackageManager();
            String packageName = getApplicationContext().getPackageName();
            // Reads package name and signatures from the archive file without installing it; null
            // means the file could not be parsed.
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !packageName.equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (installed == null || installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            // Comparing sets ignores order and duplicates; for example archive {A} and installed
            // {A} match, while {A, B} against {A} does not.
            return new HashSet<>(Arrays.asList(archive.signatures)).equals(new HashSet<>(Arrays.asList(installed.signatures)));
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception during the lookup counts as a mismatch.
            return false;
        }
    }

    //创建安装Intent
    private Intent createInstallIntent(File file) {
        Intent installIntent = null;
        try {
            Uri uri = UriUtil.toUri(getApplicationContext(), file);
            installIntent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
            installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
            installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            //为可处理该Intent的应用授予Uri读写权限
            List<ResolveInfo> resInfoList = getApplicationContext().getPackageManager().queryIntentActivities(installIntent, PackageManager.MATCH_DEFAULT_ONLY);
            int count = 0;
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                getApplicationContext().grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                count++;
            }

            // With two or more handlers a chooser is shown; with exactly one, the install intent
            // itself is used.
            if (count > 1) {
                installIntent = Intent.createChooser(installIntent, "请选择安装程序");
            }
            // Starting an activity from a Service context requires a new task, and this sets the
            // flag on whichever intent is returned.
            installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } catch (Exception e) {
            // Any failure posts the install failure message and returns null, which showProgress
            // checks for.
            showNotification("安装失败，请稍后重试或从应用市场安装更新~");
            e.printStackTrace();
            installIntent = null;
        }
        return installIntent;
    }
}
