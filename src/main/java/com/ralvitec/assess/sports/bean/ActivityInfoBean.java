/*
 * Describes one media attachment: its local file path, its uploaded URL, and whether it is a video
 * (true) or a picture (false, the default). Setters fill it in once an upload has returned a URL.
 */
package com.ralvitec.assess.sports.bean;

import com.ralvitec.assess.bean.servicebean.BaseBean;

/**
 * 包含：图片本地路径、文件地址、是否是视频的标志位
 */

public class ActivityInfoBean extends BaseBean {

    public String localFilePath;
    public String fileUrl;
    public boolean isVideoFlag = false;//图片为false，视频为true

    public boolean isVideoFlag() {
        return isVideoFlag;
    }

    public void setVideoFlag(boolean videoFlag) {
        isVideoFlag = videoFlag;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }
}
