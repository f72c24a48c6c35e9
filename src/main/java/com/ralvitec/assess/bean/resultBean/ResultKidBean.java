/*
 * Describes the assessed kid inside a result: age in months, name, string id, birth date, and
 * kindergarten and class ids.
 */
package com.ralvitec.assess.bean.resultBean;

import com.google.gson.annotations.Expose;

public class ResultKidBean {
    @Expose
    public int age_month;
    @Expose
    public String kid_name;
    @Expose
    public String kid_id;
    @Expose
    public String birth_date;
    @Expose
    public long kindergarten_id;
    @Expose
    public long klass_id;
}
