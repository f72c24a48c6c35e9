/*
 * Holds the list of classes read from the "klasses" key.
 */
package com.ralvitec.assess.bean.servicebean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ClassBean extends BaseBean {
    @SerializedName(value = "klasses")
    public ArrayList<Klass> klasses;
}
