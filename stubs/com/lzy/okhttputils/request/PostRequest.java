/*
 * Stand-in for lzy okhttputils' body request builder (see OkHttpUtils), used for POST and PUT: a string
 * body set with upString (sent as JSON, the params then go in the query), else a multipart body when
 * there are files (with upload progress), else a form of the params.
 */
package com.lzy.okhttputils.request;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.AbsCallback;
import com.lzy.okhttputils.model.HttpParams;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Builds the body of a request that carries one, picked in order: a string set with upString is
 * sent as JSON, else a multipart form of the params and files, whose bytes written are posted to
 * the callback's upProgress on the delivery thread, else a URL-encoded form of the params.
 */
public class PostRequest extends BaseRequest<PostRequest> {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType STREAM = MediaType.parse("application/octet-stream");

    private String content;

    public PostRequest(String method, String url) {
        super(method, url);
    }

    public PostRequest upString(String content) {
        this.content = content;
        return this;
    }

    @Override
    protected RequestBody generateBody(HttpParams all, AbsCallback callback) {
        if (content != null) {
            return RequestBody.create(JSON, content);
        }
        if (!all.fileParamsMap.isEmpty()) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, List<String>> e : all.urlParamsMap.entrySet()) {
                for (String value : e.getValue()) multipart.addFormDataPart(e.getKey(), value);
            }
            for (Map.Entry<String, List<File>> e : all.fileParamsMap.entrySet()) {
                for (File file : e.getValue()) {
                    multipart.addFormDataPart(e.getKey(), file.getName(), RequestBody.create(STREAM, file));
                }
            }
            return new ProgressBody(multipart.build(), callback);
        }
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, List<String>> e : all.urlParamsMap.entrySet()) {
            for (String value : e.getValue()) form.add(e.getKey(), value);
        }
        return form.build();
    }

    /** Reports the bytes written to the callback's upProgress on the main thread. */
    private static final class ProgressBody extends RequestBody {
        private final RequestBody body;
        private final AbsCallback callback;

        ProgressBody(RequestBody body, AbsCallback callback) {
            this.body = body;
            this.callback = callback;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            final long start = System.currentTimeMillis();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    final long done = written;
                    final long speed = done * 1000 / Math.max(1, System.currentTimeMillis() - start);
                    OkHttpUtils.getInstance().getDelivery().post(
                            () -> callback.upProgress(done, total, done * 1.0f / total, speed));
                }
            });
            body.writeTo(counting);
            counting.flush();
        }
    }
}
