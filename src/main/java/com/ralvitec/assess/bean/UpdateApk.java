/*
 * Response wrapper whose data field holds the UpdateApkInfo details.
 */
package com.ralvitec.assess.bean;

import com.ralvitec.assess.bean.servicebean.BaseBean;
import com.google.gson.annotations.Expose;

public class UpdateApk extends BaseBean {
    @Expose
    public UpdateApkInfo data;
}
