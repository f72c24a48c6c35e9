package com.ralvitec.assess.bean.babypadBean;

import com.google.gson.annotations.Expose;

/**
 * 结果请求实体
 */
public class Result {
    /**异常信息  */
    @Expose
    public String msg;
    /**异常码 */
    @Expose
    public int code;
}
