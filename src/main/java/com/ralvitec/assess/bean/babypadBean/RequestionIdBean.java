package com.ralvitec.assess.bean.babypadBean;

import com.google.gson.annotations.Expose;

/**
 * 题目id实体
 */
public class RequestionIdBean{
    //题目id
    @Expose
    public String q_id;
    //问题编号
    @Expose
    public String num;
    //题目类型
    @Expose
    public String type;

}
