/*
 * Adds a typed sub_questions list to the fields inherited from BaseQuestionDetailed.
 */
package com.ralvitec.assess.babypad.bean;

import com.ralvitec.assess.bean.questionBean.BaseQuestionDetailed;

import java.util.List;

public class QuestionDetailBean extends BaseQuestionDetailed {
    public List<SubQuestionsBean> sub_questions;
}
