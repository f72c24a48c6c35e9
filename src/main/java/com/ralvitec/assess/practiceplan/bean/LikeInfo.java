package com.ralvitec.assess.practiceplan.bean;

import com.ralvitec.assess.bean.servicebean.BaseBean;
import com.google.gson.annotations.Expose;

/**
 * @className: LikeInfo
 * @packageName: com.ralvitec.assess.practiceplan.bean
 */
public class LikeInfo extends BaseBean {

    /**
     * Record of one like. liker_type is 1 for a teacher and 2 for a parent.
     */
    @Expose
    public  int  like_id ;//	:int	" "点赞编号"
    @Expose
    public  int  parent_id ;//	:int	" "家长编号"
    @Expose
    public  String  kid_id ;//	:string	" "幼儿编号"
    @Expose
    public  int  teacher_id ;//	:int	" "老师编号"
    @Expose
    public  String  liker_name ;//	:string	" "点赞人名称"
    @Expose
    public  int  liker_type ;//	:int	" "点赞人类型 1-老师 2-家长"
    /**
     * Holds the liked topic id, the same value as ClassZoneInfo.topic_id.
     */
    @Expose
    public  int  topic ;//	:int	" "点赞班级圈话题编号"
}
