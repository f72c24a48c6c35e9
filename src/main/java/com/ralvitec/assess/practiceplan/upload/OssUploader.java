/*
 * Uploads one local file to an object storage bucket through the Alibaba Cloud OSS Android SDK and
 * reports the result. The constructor fixes the client, bucket, object key and source path.
 * upload() builds a PutObjectRequest, attaches a progress listener that only logs, and hands the
 * request to asyncPutObject. setUploadCallback should be called before upload(), because the
 * completion handler reads the callback field when the request finishes and reports nothing if
 * that field is null.
 */
package com.ralvitec.assess.practiceplan.upload;

import android.content.Context;
import android.util.Log;

import com.ralvitec.assess.practiceplan.bean.VideoInfo;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.util.List;

/**
 * oss文件上传
 */
public class OssUploader {
    private Context context;
    /**
     * This client both runs the upload and builds the public URL on success, so it must stay
     * usable until the completion handler has run.
     */
    private OSS ossClient;
    private String bucketName;
    private String objectKey;
    private String filePath;

    private int progress;
    private List<VideoInfo> videoList;
    private String remark;
    public Long fileSize;
    public Long duration;
    private UploadCallback uploadCallback;

    public OssUploader(Context context, OSS ossClient, String bucketName, String objectKey, String filePath) {
        this.context = context;
        this.ossClient = ossClient;
        this.bucketName = bucketName;
        this.objectKey = objectKey;
        this.filePath = filePath;
        this.videoList=videoList;
        this.remark=remark;
        Log.i("uploadFilePath",filePath);

    }


    /**
     * The field is read only when the request completes, so the callback has to be set before the
     * request finishes for the outcome to be delivered.
     */
    public void setUploadCallback(UploadCallback uploadCallback) {
        this.uploadCallback = uploadCallback;
    }

    /**
     * 文件异步上传
     *
     */
    public void upload() {
        // 创建上传请求
        PutObjectRequest put = new PutObjectRequest(bucketName, objectKey, filePath);
        // 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            public long transferred;

            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                // Only the object key is logged; currentSize and totalSize are ignored, so no
                // progress reaches the UploadCallback.
                Log.d("44444",request.getObjectKey());

            }
        });
        // upload() returns at once; the outcome reaches the caller's UploadCallback, if one is set:
        // the public URL through onMessage, a failure through onError.
        ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest,PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                //资源外网访问URL
                Log.d("signPublicURL", "get url: " + ossClient.presignPublicObjectURL(bucketName, objectKey));
                Log.d("PutObject", "UploadSuccess");
                Log.d("ETag", result.getETag());
                Log.d("RequestId", result.getRequestId());
                Log.d("statusCode", "" + result.getStatusCode());
                if (uploadCallback != null) {
                    // The URL is built again from the same bucket and key rather than reused from
                    // the log line, and it is the callback's only success signal.
                    uploadCallback.onMessage(ossClient.presignPublicObjectURL(bucketName, objectKey));
                }

            }

            // Either exception may be null, so each is checked on its own. The caller's onError gets
            // the service's HTTP status, or -1 for a local failure.
            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // 请求异常
                if (clientException != null) {
                    // 本地异常如网络异常等
                    clientException.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                }
                if (uploadCallback != null) {
                    // For example, a 403 from the service reaches onError as 403, while a network
                    // failure with no service exception reaches it as -1.
                    uploadCallback.onError(serviceException != null ? serviceException.getStatusCode() : -1);
                }
            }

        });
        Log.e("cehnggggg", "\u6210\u529f");
    }


    /**
     * onMessage receives the object's public URL after a successful upload, and onError receives
     * the status code chosen in onFailure.
     */
    public interface UploadCallback{

        void onError(int errorCode);
        void onMessage(String information);

    }
}
