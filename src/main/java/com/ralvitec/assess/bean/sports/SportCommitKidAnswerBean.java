/*
 * One kid's answer within a submitted question, with text, media and like level. The kid id is a
 * string while klass_id is an int.
 */
package com.ralvitec.assess.bean.sports;

import com.ralvitec.assess.bean.servicebean.BaseBean;

import java.util.List;

public class SportCommitKidAnswerBean extends BaseBean {
    public String kid_id;// 宝宝ID
    public String answer;// 答案内容
    public String kid_name;// 宝宝名称
    /**
     * Each entry gives a media_path and media_type, as defined in SportCommitMediaBean.
     */
    public List<SportCommitMediaBean> medias;// 多媒体资源列表
    public int klass_id;// 幼儿班级ID
    public int like_type;// 喜欢程度
}
