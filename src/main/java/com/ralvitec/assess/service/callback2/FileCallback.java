/*
 * Subclasses the okhttputils file-download callback. The destination directory and file name go
 * unchanged to the parent constructor, and the upload and download progress overrides pass their
 * four values straight to the parent's handlers.
 */
package com.ralvitec.assess.service.callback2;

import android.support.annotation.Nullable;
import android.support.annotation.NonNull;


import java.io.File;

import okhttp3.Request;
import okhttp3.Response;

public class FileCallback extends com.lzy.okhttputils.callback.FileCallback {
    public FileCallback(@NonNull String destFileDir, @NonNull String destFileName) {
        super(destFileDir, destFileName);
    }

    @Override
    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
        super.upProgress(currentSize, totalSize, progress, networkSpeed);
    }

    @Override
    public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
        super.downloadProgress(currentSize, totalSize, progress, networkSpeed);
    }

    @Override
    public void onResponse(boolean isFromCache, File file, Request request, @Nullable Response response) {

    }
}
