package cn.finalteam.galleryfinal.compress;

import java.io.File;

/**
 * 文件压缩回调接口
 */
public interface FileCompressCallback {

    /**
     * 开始压缩
     */
    void onStart();

    /**
     * 压缩成功回调
     * @param file 压缩后的文件
     */
    void onSuccess(File file);

    /**
     * 压缩失败回调
     * @param e 失败原因
     */
    void onFailure(Throwable e);
}
