package com.ralvitec.assess.practiceplan.bean;

import com.ralvitec.assess.bean.servicebean.BaseBean;
import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * @className: ClassZoneInfo
 * @packageName: com.ralvitec.assess.practiceplan.bean
 */
public class ClassZoneInfo extends BaseBean {
    @Expose
    public String create_time ;//　:Time time 　　　　　#话题创建时间
    @Expose
    public int topic_id ;//　:int64 　　　　　　　　　　#班级圈话题编号
    @Expose
    public String message ;       //话题留言板内容
    @Expose
    public List<Integer> klass_id;
    @Expose
    public int  publisher_type;
    @Expose
    public int  publisher ;
    @Expose
    public KidInfo  publisher_info;//data 对象
    @Expose
    public List<LikeInfo>  likes ;
    @Expose
    public List<String> labels ;
    @Expose
    public List<FileItemInfo> files ;
    /**
     * Declared as Object, so Gson accepts any JSON shape here.
     */
    @Expose
    public Object   visible ;// 暂不处理
    /**
     * -1 lies outside the 0–7 range, so it marks an item not yet classified.
     */
    public int type = -1;//区分item类型 0-班级文本 1-班级图片 2-班级音频 3-班级视频 4-个人文本 5-个人图片 6-个人音频 7-个人视频
    public String likesStr = "";
    public boolean isLike = false;
    public int likeNum = 0;
    public List<FileItemInfo>  pics;
    public List<FileItemInfo>  audios ;
    public LikeInfo userLikeInfo = null;
    public boolean isLocalCache = false;//是否是本地缓存数据
    /**
     * Empty string means there is no local cache record.
     */
    public String localCacheRecordId = "";//本地缓存数据记录
}
