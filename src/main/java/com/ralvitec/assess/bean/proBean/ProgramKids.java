/*
 * One child record mapped by Gson. It is Serializable, so instances can be written with Java
 * serialization.
 */
package com.ralvitec.assess.bean.proBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProgramKids implements Serializable {

    @Expose
    public String age_id;
    @Expose
    public String avatar;

    /**
     * The JSON key kid_name fills name, so the Java field name differs from the wire name.
     */
    @SerializedName(value = "kid_name")
    @Expose
    public String name;
    @Expose
    public String class_id;
    @Expose
    public String eval_status;
    /**
     * The JSON key kid_id fills id, and it is kept as a string rather than a number.
     */
    @Expose
    @SerializedName(value = "kid_id")
    public String id;
    @Expose
    public String age_stage;
    @Expose
    public int gender;

}
