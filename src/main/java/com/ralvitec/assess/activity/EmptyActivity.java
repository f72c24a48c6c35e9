/*
 * Acts as an invisible trampoline that launches the system package installer for a downloaded APK
 * and then finishes. Both a fresh launch and a re-delivered intent go through onNewIntent. It acts
 * only when the extra-args-intent-from extra equals UpdateService.TAG, and it finishes afterwards
 * in every case. installApk checks the path, builds a view intent on a content URI for the file,
 * grants access to each app that can handle it, and starts the intent directly or through a
 * chooser.
 */
package com.ralvitec.assess.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralvitec.assess.R;
import com.ralvitec.assess.common.util.UriUtil;
import com.ralvitec.assess.framework.activity.RalvitecActivity;
import com.ralvitec.assess.service.UpdateService;
import com.ralvitec.assess.service.toast.ToastUtil;

import java.io.File;
import java.util.List;

public class EmptyActivity extends RalvitecActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Routing the launch intent through onNewIntent keeps a single code path for both ways of
        // arriving here.
        onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(intent!=null){
            String from = intent.getStringExtra("extra-args-intent-from");
            String path = intent.getStringExtra("extra-args-intent-data");
            if(from!=null && UpdateService.TAG.equals(from)){
                installApk(path);
            }}
        // Reached for every intent, including null or non-matching ones, so this activity finishes
        // on every path.
        finish();
    }

    private void installApk(String path){
        // An empty path and a missing file give the same not-exist toast and start nothing.
        if(TextUtils.isEmpty(path)){
            ToastUtil.show(
                    getActivityContext(),
                    getString(R.string.install_failed_file_not_exist));
            return;
        }
        File file = new File(path);
        if(!file.exists()){
            ToastUtil.show(
                    getActivityContext(),
                    getString(R.string.install_failed_file_not_exist));
            return;
        }
        try{
            Uri uri = UriUtil.getUriForFile(getApplicationContext(),file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(uri,"application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            List<ResolveInfo> resInfoList = getActivityContext().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            int count = 0;
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                // Read and write access is granted to every resolved package explicitly, on top of
                // the intent's read flag, so whichever handler the user picks can open the URI.
                getActivityContext().grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                ++count;
            }
            if (count > 1) {
                // 有多个应用可处理安装时，弹出对话框让用户选择
                intent = Intent.createChooser(intent, getString(R.string.title_install_application));
            }
            startActivity(intent);
        }catch(Exception e){
            e.printStackTrace();
            ToastUtil.show(
                    getActivityContext(),
                    getString(R.string.install_failed_default));
        }
    }
}
