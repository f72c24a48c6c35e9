/*
 * Describes the questionnaire of a result with four integer codes: semester, evaluation type,
 * paper id and age stage.
 */
package com.ralvitec.assess.bean.resultBean;

import com.ralvitec.assess.bean.servicebean.BaseBean;
import com.google.gson.annotations.Expose;

public class ResultPaperBean extends BaseBean {
    
    @Expose()
    public int semester;        //当前学期
    @Expose()
    public int eval_type;       //评估类型
    @Expose()
    public int paper_id;        //问卷id
    @Expose()
    public int age_stage;
    
}
