/*
 * Keeps the running Application in a static field and reads the installed package's version name
 * and code, giving empty text and 0 when the package lookup fails.
 */
package com.ralvitec.assess.common;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.selmeria.android.sdk_ideal.application.IdealApplication;

/**
 * The app's Application base: keeps the running instance and reads the installed version.
 */
public class BaseApplication extends IdealApplication {

    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        // Assigned before super.onCreate() so code run from the parent's startup already gets this
        // instance from getInstance().
        instance = this;
        super.onCreate();
    }

    private PackageInfo getPackageInfo() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null ? "" : info.versionName;
    }

    public int getVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0 : info.versionCode;
    }
}
