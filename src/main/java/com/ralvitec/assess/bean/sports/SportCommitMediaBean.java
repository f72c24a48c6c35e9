/*
 * One attached media item: the stored path or link and an int type code.
 */
package com.ralvitec.assess.bean.sports;

import com.ralvitec.assess.bean.servicebean.BaseBean;

public class SportCommitMediaBean extends BaseBean {
    public String media_path; // 文件路径或链接（就是文件上传成功后的key，或直接输入的链接）
    public int media_type; // 媒体类型
}
