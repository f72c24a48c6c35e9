/*
 * Declares callbacks for media compression: onStart signals that work has begun, and the nested
 * ListCompressCallback reports a whole MediaInfo list as succeeded, or failed with a message.
 */
package cn.finalteam.galleryfinal.compress;

import cn.finalteam.galleryfinal.model.MediaInfo;

import java.util.List;

/**
 * 文件压缩回调接口
 */
public interface MediaCompressCallback {

    /**
     * 开始压缩
     */
    void onStart();

    interface ListCompressCallback {

        /**
         * 压缩成功回调
         */
        void onSuccess(List<MediaInfo> photoList);

        /**
         * 压缩失败回调
         *
         * @param photoList 被压缩文件
         * @param message   失败信息
         */
        void onFailure(List<MediaInfo> photoList, String message);
    }

}
