/*
 * Two exposed counters for a progress display: total and tested.
 */
package com.ralvitec.assess.bean.sports;

import com.ralvitec.assess.bean.servicebean.BaseBean;
import com.google.gson.annotations.Expose;

/**
 * 测试进度
 */

public class SportEvalProgress extends BaseBean {

    @Expose
    public int total; // 待测试
    @Expose
    public int tested; // 测试中
}
