package com.ralvitec.assess.practiceplan.bean;

import com.ralvitec.assess.bean.servicebean.BaseBean;
import com.google.gson.annotations.Expose;

import java.lang.annotation.ElementType;

/**
 * @className: KidInfo
 * @packageName: com.ralvitec.assess.practiceplan.bean
 */
public class KidInfo extends BaseBean {
    /**
     * Profile of the publisher, carried in ClassZoneInfo.publisher_info. kid_id is a String here
     * but an int in VideoInfo.
     */
    @Expose
    public String kid_id;//: string ：幼儿编号",
    @Expose
    public String  name ;//: string  ：幼儿名称",
    @Expose
    public int   gender ;// : int  　　　性别　1-男　0-女",
    @Expose
    public  String birth_date ;//出生日期
    /**
     * Only 0 to 3 are listed, so any other value has no defined meaning.
     */
    @Expose
    public  int       age_warn;//预警信息　0-无预警　1-1周内生日　2-1月内生日　3-宝宝生日",
    @Expose
    public  String    age_warn_days;//生日距离现在天数",
    @Expose
    public String avatar ;//: string   ：头像照片文件名",
    @Expose
    public  int   nation ;
    @Expose
    public  int   age_month;//: uint32||int ：幼儿年龄月数",
}
