/*
 * Reads "pk" into age_id and "name" into age_name. The selection flag has no serialized-name
 * annotation.
 */
package com.ralvitec.assess.bean.servicebean;

import com.google.gson.annotations.SerializedName;

public class Month extends BaseBean {
    @SerializedName(value = "pk")
    public String age_id;
    @SerializedName(value = "name")
    public String age_name;
    public boolean isSelecetGroupItem;
}
