/*
 * Stand-in for xUtils 2's HttpUtils (com.lidroid.xutils), which is not served on Maven Central:
 * downloads over the served OkHttp, reporting to the callback on the main thread.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpUtils {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Downloads url into the file target (its folders are made); a failed download leaves no file. */
    public HttpHandler<File> download(String url, String target, final RequestCallBack<File> callback) {
        final File file = new File(target);
        Call call = CLIENT.newCall(new Request.Builder().url(url).build());
        final HttpHandler<File> handler = new HttpHandler<>(call);
        post(handler, new Runnable() {
            @Override
            public void run() {
                callback.onStart();
            }
        });
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(handler, callback, 0, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        fail(handler, callback, r.code(), null);
                        return;
                    }
                    final long total = r.body().contentLength();
                    File dir = file.getParentFile();
                    if (dir != null && !dir.exists() && !dir.mkdirs()) {
                        throw new IOException("cannot make " + dir);
                    }
                    long done = 0;
                    try (InputStream in = r.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] chunk = new byte[8192];
                        for (int n; (n = in.read(chunk)) != -1; ) {
                            out.write(chunk, 0, n);
                            done += n;
                            final long current = done;
                            // onLoading is posted after each chunk of up to 8192 bytes, whereas
                            // xUtils 2 limits progress reports to the callback's rate.
                            post(handler, new Runnable() {
                                @Override
                                public void run() {
                                    callback.onLoading(total, current, false);
                                }
                            });
                        }
                    }
                    final int code = r.code();
                    post(handler, new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(new ResponseInfo<>(file, code));
                        }
                    });
                } catch (IOException e) {
                    file.delete();
                    fail(handler, callback, 0, e);
                }
            }
        });
        return handler;
    }

    private static void fail(HttpHandler<File> handler, final RequestCallBack<File> callback, final int code, final Exception cause) {
        final String msg = cause != null ? String.valueOf(cause.getMessage()) : "HTTP " + code;
        post(handler, new Runnable() {
            @Override
            public void run() {
                callback.onFailure(new HttpException(code, msg, cause), msg);
            }
        });
    }

    private static void post(final HttpHandler<File> handler, final Runnable task) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (!handler.isCancelled()) {
                    task.run();
                }
            }
        });
    }
}
