/*
 * Uploads the files strictly one at a time. Each request's callback starts the next one, and the
 * results fill an array indexed like the paths. Once the index passes the end, the callback is
 * told the outcome.
 */
package com.ralvitec.assess.framework.dispatch;

import com.ralvitec.assess.framework.callback.UploadCallback;
import com.ralvitec.assess.framework.callback.UploadResult;
import com.ralvitec.assess.service.config.ApiUrls;
import com.ralvitec.assess.service.http.NetworkManager;
import com.ralvitec.assess.service.http.ResponseBuilder;
import com.ralvitec.assess.service.http.ResponseCallback;
import com.ralvitec.assess.service.http.TimedRequestBuilder;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Uploads local files one after the other (multipart, field "file"); the server answers each with
 * {"url": ...}. When all are done, onSuccess gets one result per file (a failed one with a null
 * URL), or onFailure when none got through.
 */
public class BatchRunner {

    public void runAll(List<String> paths, UploadCallback callback) {
        callback.onStart();
        // The array has one slot per path, and each slot is filled before the next upload starts,
        // so no slot is null at the end.
        next(paths, 0, new UploadResult[paths.size()], callback);
    }

    private void next(final List<String> paths, final int index, final UploadResult[] results, final UploadCallback callback) {
        // With an empty list this runs at once, no URL is found, and onFailure gets an empty
        // array.
        if (index >= paths.size()) {
            for (UploadResult result : results) {
                // One URL is enough for success: for paths a and b, where a fails and b gets a
                // URL, onSuccess receives [(a, null), (b, url)].
                if (result.getUrl() != null) {
                    callback.onSuccess(results);
                    return;
                }
            }
            callback.onFailure(results);
            return;
        }
        final String path = paths.get(index);
        Map<String, String> files = new HashMap<>();
        files.put("file", path);
        String url = String.format("%s/api/v1/upload", ApiUrls.getBaseUrl());
        // The file's index is the request code and this runner is the tag.
        NetworkManager.getInstance().sendMultipartRequest(url, null, null, files, index, this, new ResponseCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(TimedRequestBuilder requestBuilder) {
            }

            @Override
            public void onIntermediate(ResponseBuilder responseBuilder) {
            }

            @Override
            public void onSuccess(ResponseBuilder builder) {
                String remote = null;
                try {
                    // A reply without "url" gives null. A reply that is not JSON makes the parse
                    // throw, and the file is then recorded as failed with a null URL.
                    remote = new JSONObject(String.valueOf(builder.getExtra())).optString("url", null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                results[index] = new UploadResult(path, remote);
                // The next upload is started from this reply, so the requests never overlap and
                // keep the list's order.
                next(paths, index + 1, results, callback);
            }

            @Override
            public void onFailure(ResponseBuilder builder) {
                results[index] = new UploadResult(path, null);
                next(paths, index + 1, results, callback);
            }
        });
    }
}
