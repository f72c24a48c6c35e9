/*
 * Carries the error text read from the "msg" key of a response.
 */
package com.ralvitec.assess.bean.servicebean;

import com.google.gson.annotations.SerializedName;

public class ErrorMsgBean {
    @SerializedName("msg")
    public String msg;
    
}
