/*
 * Base activity that runs a single-permission request and reports the outcome through two
 * overridable callbacks, both empty here. requestPermission checks the current grant: if it is
 * already granted, onPermissionGranted runs at once; otherwise the system is asked on API 23 and
 * later, or denial is reported directly on older versions. The system's answer arrives in
 * onRequestPermissionsResult, which routes to the same callbacks with the request code unchanged,
 * so subclasses tell requests apart by that code.
 */
package com.ralvitec.assess.framework.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import com.ralvitec.assess.common.BaseActivity;
import com.ralvitec.assess.common.BaseFragment;
import com.ralvitec.assess.common.util.ActivityUiUtil;

public class RalvitecActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Here UI setup runs after super.onCreate, unlike AbsBaseActivity, which calls it before.
        ActivityUiUtil.setup(this);
    }

    @Override
    protected BaseFragment createFragment(String tag, Bundle args) {
        return null;
    }

    protected void requestPermission(String permission, int requestCode) {
        int result = ActivityCompat.checkSelfPermission(this, permission);

        if (result != PackageManager.PERMISSION_GRANTED) {
            // Runtime requests are unavailable below API 23, so a missing permission is reported
            // as denied immediately.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                onPermissionDenied(requestCode, new String[]{permission});
            } else {
                requestPermissions(new String[]{permission}, requestCode);
            }
        } else {
            onPermissionGranted(requestCode, new String[]{permission});
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, which matches the single-element arrays that
        // requestPermission sends; an empty array, as on a cancelled request, counts as denied.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onPermissionGranted(requestCode, permissions);
        } else {
            onPermissionDenied(requestCode, permissions);
        }
    }

    /**
     * 如果授权失败调用此方法
     */
    public void onPermissionDenied(int requestCode, String[] permissions) {
        return;
    }

    /**
     * 如果授权成功调用此方法
     */
    public void onPermissionGranted(int requestCode, String[] permissions) {
        return;
    }

    /**
     * Opens the system details page for this app, addressed by a package URI built from the app's
     * own package name.
     */
    private void canEnterMain() {
        //引导用户为app开启权限
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }
}
