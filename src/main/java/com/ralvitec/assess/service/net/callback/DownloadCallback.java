/*
 * Downloads a response body to a file and passes each stage to a ResponseCallback under the
 * Integer code given as tag. parseNetworkResponse writes the body through writeFile into
 * directory/fileName and reports progress through downloadProgress. onResponse, onError and
 * onAfter wrap the result in an OkHttpResponseBuilder for the listener's onSuccess, onFailure or
 * onIntermediate. The listener is cast to ResponseCallback because the raw TaggedCallback type is
 * extended.
 */
package com.ralvitec.assess.service.net.callback;

import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ralvitec.assess.service.http.ResponseCallback;
import com.lzy.okhttputils.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 文件下载类
 */
public class DownloadCallback extends TaggedCallback {

    /**
     * The short constructor appends this to the external storage root, giving <root>/download/ as
     * the target folder.
     */
    public static final String DOWNLOAD_DIR = File.separator + "download" + File.separator;
    private String directory;
    private String fileName;


    @Override
    public void onAfter(boolean isFromCache, @Nullable Object file, Call call, @Nullable Response response, @Nullable Exception exception) {
        notifyFileResult(isFromCache, (File) file, call, response, exception);
    }

    @Override
    public void onResponse(boolean isFromCache, Object file, Request request, @Nullable Response response) {
        notifyFileSuccess(isFromCache, (File) file, request, response);
    }


    @Override
    public Object parseNetworkResponse(Response response) throws Exception {
        return parseFile(response);
    }

    public DownloadCallback(String fileName, ResponseCallback callback, Integer tag) {
        this(Environment.getExternalStorageDirectory() + DOWNLOAD_DIR, fileName, callback, tag);
    }

    public DownloadCallback(@NonNull String directory, @NonNull String fileName, ResponseCallback callback, Integer tag) {
        super(callback, tag);
        this.directory = directory;
        this.fileName = fileName;
    }


    /**
     * An IOException while writing is logged and rethrown, so the request fails instead of
     * succeeding with no file.
     */
    public File parseFile(Response response) throws Exception {
        File file = null;
        try {
            file = writeFile(response);
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
        return file;
    }

    @Override
    public void onBefore(com.lzy.okhttputils.request.BaseRequest request) {
        super.onBefore(request);
        ResponseCallback listener = (ResponseCallback) getListener();
        if (listener != null) listener.onStart();
    }

    @Override
    public void upProgress(long currentSize, long totalSize, float weight, long estimateTimeRemaining) {
        super.upProgress(currentSize, totalSize, weight, estimateTimeRemaining);
        ResponseCallback listener = (ResponseCallback) getListener();
        // Upload progress reaches the listener as a ProgressInfo: the tag as code, currentSize in
        // the connect-timeout field, totalSize in the read-timeout field, the fraction as weight
        // and the last argument as expire time.
        if (listener != null)
            listener.onProgress((ProgressInfo) new ProgressInfo().setCode((Integer) getTag()).setConnectTimeout(currentSize).setReadTimeout(totalSize).setWeight(weight).setExpireTime(estimateTimeRemaining));
    }

    @Override
    public void downloadProgress(long currentSize, long totalSize, float weight, long estimateTimeRemaining) {
        // writeFile calls this through the delivery, and there the last argument carries the
        // bytes-per-second figure, so that figure lands in the expire-time field.
        super.downloadProgress(currentSize, totalSize, weight, estimateTimeRemaining);
        ResponseCallback listener = (ResponseCallback) getListener();
        if (listener != null)
            listener.onProgress((ProgressInfo) new ProgressInfo().setCode((Integer) getTag()).setConnectTimeout(currentSize).setReadTimeout(totalSize).setWeight(weight).setExpireTime(estimateTimeRemaining));
    }

    /**
     * Reports a finished download: the file goes in extra, isFromCache goes to setSuccess as it
     * stands, and the raw response is the body.
     */
    public void notifyFileSuccess(boolean isFromCache, File file, Request request, @Nullable Response response) {
        ResponseCallback listener = (ResponseCallback) getListener();
        if (listener != null)
            listener.onSuccess((OkHttpResponseBuilder) new OkHttpResponseBuilder().setCode((Integer) getTag()).setExtra(file).setSuccess(isFromCache).setBody(response));
    }


    @Override
    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception exception) {
        super.onError(isFromCache, call, response, exception);
        ResponseCallback listener = (ResponseCallback) getListener();
        if (listener != null)
            listener.onFailure((com.ralvitec.assess.service.http.ResponseBuilder) new OkHttpResponseBuilder().setCode((Integer) getTag())
                    .setSuccess(isFromCache).setBody(response)
                    .setResult(exception));
    }


    /**
     * The base onAfter runs first, then a non-null listener gets onIntermediate carrying the file
     * or the exception; either may be null.
     */
    public void notifyFileResult(boolean isFromCache, @Nullable File file, Call call, @Nullable Response response, @Nullable Exception e) {
        super.onAfter(isFromCache, file, call, response, e);
        ResponseCallback listener = (ResponseCallback) getListener();
        if (listener != null)
            listener.onIntermediate((com.ralvitec.assess.service.http.ResponseBuilder) new OkHttpResponseBuilder().setCode((Integer) getTag())
                    .setExtra(file).setSuccess(isFromCache)
                    .setBody(response).setResult(e));
    }

    /**
     * Creates the folder if needed and deletes any existing file of the same name first, so an
     * earlier download with that name is replaced.
     */
    private File writeFile(Response response) throws IOException {
        File dir = new File(this.directory);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, fileName);
        if (file.exists()) file.delete();

        int len;
        InputStream is = null;
        byte[] buf = new byte[2048];
        FileOutputStream fos = null;
        try {
            is = response.body().byteStream();
            // OkHttp reports -1 when the server sends no length; in that case sum never equals
            // total, so only the 200 ms timer triggers reports.
            final long total = response.body().contentLength();
            long sum = 0;
            fos = new FileOutputStream(file);
            long tempSum = sum;
            // Starts at 0, so the first chunk read always triggers a progress report.
            long currentTime = 0;
            while ((len = is.read(buf)) != -1) {
                sum += len;
                fos.write(buf, 0, len);
                final long finalSum = sum;
                long curTime = System.currentTimeMillis();
                // 每 200ms 或下载完成时回调一次进度
                if (curTime - currentTime >= 200 || sum == total) {
                    // Elapsed time is in whole seconds, rounded down and raised to at least 1, so
                    // the division never hits zero; e.g. 450 ms and 40960 new bytes give 0 s,
                    // raised to 1, and a speed of 40960 bytes per second.
                    long diffTime = (curTime - currentTime) / 1000;
                    if (diffTime == 0) diffTime += 1;
                    final long diffSum = sum - tempSum;
                    final long networkSpeed = diffSum / diffTime;

                    // Progress is posted through the library's delivery instead of being called
                    // directly; finalSum and total are final copies because the Runnable runs
                    // later.
                    OkHttpUtils.getInstance().getDelivery().post(new Runnable() {
                        @Override
                        public void run() {
                            downloadProgress(finalSum, total, finalSum * 1.0f / total, networkSpeed);
                        }
                    });
                    // The window restarts after each report, so the next speed covers only the
                    // bytes read since this one.
                    currentTime = System.currentTimeMillis();
                    tempSum = sum;
                }
            }
            fos.flush();
            return file;
        } finally {
            // Both streams are closed here even when reading or writing throws; close failures are
            // only printed, so they don't replace the exception that is already propagating.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    private String parseFileName(String url) {
        String name;
        int index = url.lastIndexOf('?');
        if (index > 1) {
            name = url.substring(url.lastIndexOf('/') + 1, index);
        } else {
            name = url.substring(url.lastIndexOf('/') + 1);
        }
        return name;
    }
}
