/*
 * Carries a class's grade, id, grade name, name and owners under the same JSON keys as Klass, but
 * without selection flags, popup methods or owner lookup. It keeps Object equality, so two
 * instances with the same id are not equal. Its User and Owners types are separate from the ones
 * in Klass.
 */
package com.ralvitec.assess.bean.servicebean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class KlassBean extends BaseBean{
    @SerializedName(value = "grade")
    public int grade;
    @SerializedName(value = "id")
    public int id;
    @SerializedName(value = "grade_name")
    public String grade_name;
    @SerializedName(value = "name")
    public String name;
    @SerializedName(value = "owners")
    public ArrayList<Owners> owners;
    
    public class User implements Serializable {
        @SerializedName(value = "gender")
        public int gender;
        @SerializedName(value = "identifier")
        public String identifier;
        @SerializedName(value = "mobile")
        public String mobile;
        @SerializedName(value = "nickname")
        public String nickname;
    }
    
    public class Owners implements Serializable {
        @SerializedName(value = "created")
        public String created;
        @SerializedName(value = "updated")
        public String updated;
        @SerializedName(value = "user")
        public User user;
    }
}
