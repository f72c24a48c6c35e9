package com.ralvitec.assess.service.callback2;

import android.support.annotation.aa;
import android.support.annotation.z;

import com.lzy.okhttputils.a.c;

import java.io.File;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Hands the destination directory and file name to the parent unchanged; both progress overrides
 * only delegate.
 */
public class FileCallback extends c {
    public FileCallback(@z String destFileDir, @z String destFileName) {
        super(destFileDir, destFileName);
    }

    @Override
    public void a(long currentSize, long totalSize, float progress, long networkSpeed) {
        super.a(currentSize, totalSize, progress, networkSpeed);
    }

    @Override
    public void b(long currentSize, long totalSize, float progress, long networkSpeed) {
        super.b(currentSize, totalSize, progress, networkSpeed);
    }

    /**
     * Does nothing with the finished file or response.
     */
    @Override
    public void a(boolean isFromCache, File file, Request request, @aa Response response) {

    }
}
