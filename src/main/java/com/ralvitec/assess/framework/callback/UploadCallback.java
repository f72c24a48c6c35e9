package com.ralvitec.assess.framework.callback;

import android.support.annotation.Nullable;

/**
 * Reports a batch upload: onStart first, then onSuccess with one result per uploaded file, or
 * onFailure. It may be called off the main thread.
 */
public interface UploadCallback {

    void onStart();

    void onProgress(@Nullable UploadProgress... progresses);

    void onSuccess(@Nullable UploadResult... results);

    void onFailure(@Nullable UploadResult... results);
}
