/*
 * Stand-in for lzy okhttputils' FileCallback (see OkHttpUtils): writes the answer to destFileDir/destFileName,
 * reporting downloadProgress on the main thread.
 */
package com.lzy.okhttputils.callback;

import com.lzy.okhttputils.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.Response;

/**
 * Copies the body in 8 KB chunks and posts progress after each one; speed is the bytes so far
 * times 1000, divided by the elapsed milliseconds (at least one), which gives bytes per second.
 */
public abstract class FileCallback extends AbsCallback<File> {

    private final String destFileDir;
    private final String destFileName;

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File parseNetworkResponse(Response response) throws Exception {
        File dir = new File(destFileDir);
        dir.mkdirs();
        File file = new File(dir, destFileName);
        final long total = response.body().contentLength();
        long start = System.currentTimeMillis();
        long sum = 0;
        byte[] buf = new byte[8192];
        try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(file)) {
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
                sum += len;
                final long done = sum;
                final long speed = done * 1000 / Math.max(1, System.currentTimeMillis() - start);
                OkHttpUtils.getInstance().getDelivery().post(
                        () -> downloadProgress(done, total, done * 1.0f / total, speed));
            }
        }
        return file;
    }
}
