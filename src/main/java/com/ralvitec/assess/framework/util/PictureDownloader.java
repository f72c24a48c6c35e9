/*
 * Downloads an image URL on a new background thread, writes it to a timestamp-prefixed file in the
 * public pictures directory, then switches to the main looper to report the result. save does all
 * the blocking work and reports any failure only by returning null. download turns a non-null file
 * into a media-scan broadcast and a success toast. The main-thread step dismisses the loading
 * dialog in both outcomes.
 */
package com.ralvitec.assess.framework.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.ralvitec.assess.framework.R;
import com.ralvitec.assess.service.loading.LoadingDialogHelper;
import com.ralvitec.assess.service.toast.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Saves a picture from its URL into the pictures folder and tells the gallery about it. The
 * download runs off the main thread; afterwards the loading dialog is dismissed and a toast says
 * whether it was saved.
 */
public final class PictureDownloader {

    /**
     * Private so the class is used only through its static method.
     */
    private PictureDownloader() {
    }

    public static void download(final Activity activity, final String url) {
        // Created on the calling thread but bound to the main looper, because the dialog,
        // broadcast and toast must run on the UI thread while save runs on the worker.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File saved = save(activity, url);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialogHelper.dismiss();
                        if (saved != null) {
                            // A media-scanner broadcast with the file URI makes the gallery index
                            // the new picture.
                            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(saved)));
                            ToastUtil.show(activity, activity.getString(R.string.savesucceed));
                        } else {
                            ToastUtil.show(activity, activity.getString(R.string.saveerror));
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Returns null for a null URL, a non-2xx status, a missing pictures directory or any
     * exception.
     */
    private static File save(Activity activity, String url) {
        if (url == null) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Integer division keeps the status class: 204 / 100 is 2 and passes, while 304 / 100
            // is 3 and is rejected.
            if (connection.getResponseCode() / 100 != 2) {
                return null;
            }
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            if (dir == null) {
                return null;
            }
            // The result is ignored; if the directory cannot be made, FileOutputStream throws and
            // the outer catch returns null.
            dir.mkdirs();
            String name = Uri.parse(url).getLastPathSegment();
            if (name == null || name.isEmpty()) {
                name = "picture";
            }
            // The millisecond prefix keeps repeated downloads of one URL apart: ".../img/cat.jpg"
            // becomes "<millis>_cat.jpg", and a URL with no last segment becomes
            // "<millis>_picture".
            File file = new File(dir, System.currentTimeMillis() + "_" + name);
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } catch (Exception e) {
                // A partly written file is removed before the exception is rethrown to the outer
                // catch, which turns it into null.
                file.delete();
                throw e;
            }
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on every exit, including the early returns after the connection has opened.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
