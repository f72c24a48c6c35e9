/*
 * Update details as strings: latest and minimum version, download URL and update text. Nothing
 * here parses or compares the versions.
 */
package com.ralvitec.assess.bean;

import com.ralvitec.assess.bean.servicebean.BaseBean;
import com.google.gson.annotations.Expose;

public class UpdateApkInfo extends BaseBean {
    @Expose
    public String latest_version;
    @Expose
    public String download_apk_url;
    @Expose
    public String minimum_version;
    @Expose
    public String update_information;
}
