/*
 * Models a class with its grade, name and owners, plus local flags for selection in popup lists.
 * Equality and hashing use the id alone. isOwner walks the owner list to match a user identifier.
 * The PopupItem methods expose the name and the isChecked flag.
 */
package com.ralvitec.assess.bean.servicebean;

import com.ralvitec.assess.bean.sports.SportEvalProgress;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Klass extends BaseBean implements PopupItem{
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
    /**
     * These three flags have no serialized-name annotation. isChecked backs the popup checked
     * state.
     */
    public boolean isSelecetGroupItem;
    public boolean isChecked;
    public boolean is_experience;
    @Expose
    public SportEvalProgress eval_progress;//体测完成信息

    /**
     * User and Owners are non-static inner classes, so each instance is tied to an enclosing
     * Klass.
     */
    public  class User implements Serializable {
        @SerializedName(value = "gender")
        public int gender;
        @SerializedName(value = "identifier")
        public String identifier;
        @SerializedName(value = "mobile")
        public String mobile;
        @SerializedName(value = "nickname")
        public String nickname;
    }

    public  class Owners implements Serializable{
        @SerializedName(value = "created")
        public String created;
        @SerializedName(value = "updated")
        public String updated;
        @SerializedName(value = "user")
        public User user;
    }


    @Override
    public String getItemName() {
        return name;
    }

    @Override
    public void setItemChecked(boolean isCheck) {
        this.isChecked = isCheck;
    }

    @Override
    public boolean isItemChecked() {
        return isChecked;
    }
    
    /**
     * 是否是班级创建者
     *
     * @param userIdentify 用户标识符
     * @return 是否是班级创建者
     */
    public boolean isOwner(String userIdentify) {
        // Null owners, null entries and entries without a user are skipped. An entry whose user
        // has a null identifier throws. A null userIdentify never matches, so the result is false.
        if (owners != null) {
            for (Owners owner : owners) {
                if (owner != null && owner.user != null) {
                    if (owner.user.identifier.equals(userIdentify)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public boolean equals(Object o) {
        if(o instanceof Klass) {
            Klass klass = (Klass) o;
            // Two classes with id 12 are equal even if their names differ. This matches hashCode,
            // which returns 12 for both.
            return klass.id == id;
        }
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        return id;
    }
}
