package com.ralvitec.assess.bean.form;

import com.ralvitec.assess.bean.servicebean.BaseBean;
import com.google.gson.annotations.Expose;

/**
 * 评估报表表格Cell实体
 */
public class FormChildInfoBean extends BaseBean {
    /**
     * 名字
     */
    @Expose
    public String name;

    //avatar	头像URL
    @Expose
    public String avatar;
    //kid	宝贝ID
    @Expose
    public String kid;

    //gender：性别
    @Expose
    public int gender;


}
