/*
 * One band of kids: a count, a share as text and the kids themselves, plus a title.
 */
package com.ralvitec.assess.bean.sports;

import com.ralvitec.assess.bean.servicebean.BaseBean;
import com.google.gson.annotations.Expose;

import java.util.List;

public class SportKidInfoList extends BaseBean {
    @Expose
    public int kids_num = 0; // 宝宝数量
    /**
     * A preformatted string such as "0%", not a number, so no arithmetic is done on it here.
     */
    @Expose
    public String percentage = "0%"; // 占比
    /**
     * Unlike the count and share, this has no default, so it stays null unless set.
     */
    @Expose
    public List<SportKidInfo> kids; // 宝宝列表
    @Expose
    public String title;
}
