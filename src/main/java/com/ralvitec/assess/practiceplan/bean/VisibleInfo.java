package com.ralvitec.assess.practiceplan.bean;

import com.ralvitec.assess.bean.servicebean.BaseBean;
import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * @className: VisibleInfo
 * @packageName: com.ralvitec.assess.practiceplan.bean
 */
public class VisibleInfo extends BaseBean {


    /**
     * 0 is both the default and the value sent when gender is not reported.
     */
    @Expose
    public int  gender=0;// : int  　　　性别　1-男　0-女", 不上报默认传0
    /**
     * Declared as Object, so any JSON shape is accepted for kindergarten and klass.
     */
    @Expose
    public Object kindergarten;
    @Expose
    public Object klass;
    @Expose
    public int age_month;// : int  　　年龄　月数",
    @Expose
    public List<Integer> function_types;
    @Expose
    public String kid_id;
    @Expose
    public String  name;// : string  　　名称",
    @Expose
    public String avatar;// : string  　　头像照片文件名",
    @Expose
    public String birth_date;
    @Expose
    public int nation;
}
