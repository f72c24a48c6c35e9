/*
 * Extends BaseBean with one int resource id for an image item.
 */
package com.ralvitec.assess.bean.sports;

import com.ralvitec.assess.bean.servicebean.BaseBean;

/**
 * 问卷答案中添加图片的适配器
 */

public class SendPicBean extends BaseBean {
    public int resID;
}
