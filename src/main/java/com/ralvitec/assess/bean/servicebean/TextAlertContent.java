/*
 * Maps the JSON key outdoor_behavior_tip to one string field through Gson's SerializedName.
 */
package com.ralvitec.assess.bean.servicebean;

import com.google.gson.annotations.SerializedName;

public class TextAlertContent {
    @SerializedName("outdoor_behavior_tip")
    public String outdoor_behavior_tip;

}
