/*
 * One option of a choice question, read through Gson.
 */
package com.ralvitec.assess.bean.questionBean;

import com.ralvitec.assess.bean.servicebean.BaseBean;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Question Option
 */
public class ChoseQuestionOption extends BaseBean{
	
	/**
	 * seq is a String here, while the other beans use an int seq, so it must be compared as text.
	 */
	@Expose
	@SerializedName(value = "seq")
	public String seq;
	
	/**
	 * Each option carries its own int score, alongside its context text and advice string.
	 */
	@Expose
	@SerializedName(value = "score")
	public int score;
	
	@Expose
	@SerializedName(value = "context")
	public String context;
	
	@Expose
	@SerializedName(value = "advice")
	public String advice;
}
