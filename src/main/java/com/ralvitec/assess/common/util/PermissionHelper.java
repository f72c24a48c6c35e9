package com.ralvitec.assess.common.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions for one activity and reports the answer to a callback. The
 * activity forwards its onRequestPermissionsResult here.
 */
public class PermissionHelper {

    public interface PermissionCallback {
        void onGranted(String... permissions);

        void onDenied(String... permissions);
    }

    private static final int REQUEST_CODE = 0x5e;

    private final Activity activity;
    private PermissionCallback callback;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Calls onGranted at once when every permission is already held; otherwise asks for the
     * missing ones, first showing the rationale when the user has turned them down before.
     */
    public void requestPermissions(String rationale, PermissionCallback callback, String... permissions) {
        this.callback = callback;
        List<String> missing = new ArrayList<>();
        boolean showRationale = false;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
                showRationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onGranted(permissions);
            return;
        }
        if (showRationale && rationale != null) {
            Toast.makeText(activity, rationale, Toast.LENGTH_LONG).show();
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), REQUEST_CODE);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (grantResults.length > 0 && denied.isEmpty()) {
            callback.onGranted(permissions);
        } else {
            callback.onDenied(denied.toArray(new String[denied.size()]));
        }
    }
}
