/*
 * Captures the application context in a static field when the process starts, then launches
 * UploadService.
 */
package com.selmeria.android.sdk_ideal.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.selmeria.android.sdk_ideal.service.UploadService;

public class IdealApplication extends Application {

    /**
     * Null until onCreate runs; EncapsulationManager reads it in its static initializer.
     */
    private static Context appContext;


    @Override
    public void onCreate() {
        super.onCreate();

        // Assigned before the service is started, so the context is already available when the
        // service starts.
        appContext = this.getApplicationContext();
       
        startUploadService();
    }

    // 启动上传程序
    private void startUploadService() {
        Intent intent = new Intent(this.getApplicationContext(), UploadService.class);
        this.startService(intent);
    }


    public static Context getAppContext() {
        return appContext;
    }
}
