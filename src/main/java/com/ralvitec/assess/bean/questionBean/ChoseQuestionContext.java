/*
 * Choice-question content read through Gson: a title, a context string and an options list of
 * ChoseQuestionOption, each option carrying its own score.
 */
package com.ralvitec.assess.bean.questionBean;

import com.ralvitec.assess.bean.servicebean.BaseBean;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Question ContextBean
 */
public class ChoseQuestionContext extends BaseBean{
	
	@Expose
	@SerializedName(value = "title")
	public String title;
	
	@Expose
	@SerializedName(value = "options")
	public List<ChoseQuestionOption> options;

	@Expose
	@SerializedName(value = "context")
	public String context;

}
