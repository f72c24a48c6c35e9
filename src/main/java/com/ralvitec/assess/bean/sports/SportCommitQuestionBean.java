/*
 * One submitted question: its id, type and grade, the kindergarten id as a long, and each kid's
 * answer.
 */
package com.ralvitec.assess.bean.sports;

import com.ralvitec.assess.bean.servicebean.BaseBean;

import java.util.List;

public class SportCommitQuestionBean extends BaseBean {
    public int grade; // 分数
    public long kindergarten_id; // 幼儿园ID
    /**
     * One SportCommitKidAnswerBean per kid answering this question.
     */
    public List<SportCommitKidAnswerBean> kids_answers;// 宝宝答案

    public int question_id; // 试题ID
    public int question_type; //试题类型
}
