package com.ralvitec.assess.practiceplan.bean;

import com.ralvitec.assess.bean.servicebean.BaseBean;
import com.google.gson.annotations.Expose;

/**
 * @className: FileItemInfo
 * @packageName: com.ralvitec.assess.practiceplan.bean
 */
public class FileItemInfo extends BaseBean {
    /**
     * Items of this type fill files, pics and audios in ClassZoneInfo.
     */
    @Expose
    public String create_time ;//创建时间
    @Expose
    public int   file_id ;//文件编号
    @Expose
    public int   topic_id;//班级圈话题编号
    @Expose
    public int   file_type ;//文件类型 1-音频 2-视频 3-图片
    @Expose
    public String file ;//文件名
    @Expose
    public String media_id;//微信临时素材编号
    @Expose
    public int seq ;//显示顺序
    /**
     * Held as text, not a number, so it must be parsed before any arithmetic.
     */
    @Expose
    public String duration;//音频
    public boolean audioIsPlaying = false;//音频是否播放
    public boolean isLocalCache = false;//是否是本地缓存数据
}
