package com.ralvitec.assess.practiceplan.bean;

import com.google.gson.annotations.Expose;

/**
 * @className: HadGoodInfo
 * @packageName: com.ralvitec.assess.practiceplan.bean
 * @description: 班级圈点赞之后的返回结果
 */
public class HadGoodInfo {

    /**
     * Unlike the other response beans, this one does not extend BaseBean. code is 1 on success and
     * -1 on failure.
     */
    @Expose
    public  int  code ;//int	"状态码(1-班级圈成功 -1-失败"
    @Expose
    public  String description ;//	string	"状态描述"
    @Expose
    public  LikeInfo  topic_like ;
}
