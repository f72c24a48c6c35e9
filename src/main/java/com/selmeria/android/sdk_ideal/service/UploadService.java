package com.selmeria.android.sdk_ideal.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.selmeria.android.sdk_ideal.timer.UploadTimer;

/**
 * Keeps the upload timer running: it sends the cached records to the data platform every few
 * seconds.
 */
public class UploadService extends Service {

    private UploadTimer uploadTimer;

    @Override
    public void onCreate() {
        super.onCreate();
        uploadTimer = new UploadTimer("UploadService");
        uploadTimer.start();
    }

    @Override
    public void onDestroy() {
        uploadTimer.stop();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
