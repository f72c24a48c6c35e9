/*
 * Full details of one sports question: id, type, age stage, month and grade, with the content,
 * images and projects attached.
 */
package com.ralvitec.assess.bean.sports;

import com.ralvitec.assess.bean.servicebean.BaseBean;
import com.google.gson.annotations.Expose;

import java.util.List;

public class SportQuestionDetailBean extends BaseBean {
    @Expose
    public String month;
    @Expose
    public int question_id;
    @Expose
    public int question_type;
    @Expose
    public int age_stage;
    @Expose
    public int tg_num;
    /**
     * A String here, while SportCommitQuestionBean.grade is an int, so converting between them
     * needs a parse.
     */
    @Expose
    public String grade;
    /**
     * The nested content object; question_content_id is its numeric id.
     */
    @Expose
    public SportQuestionContentBean question_content;
    @Expose
    public int question_content_id;
    @Expose
    public List<String> show_images;
    @Expose
    public List<SportProjectBean> projects;
}
