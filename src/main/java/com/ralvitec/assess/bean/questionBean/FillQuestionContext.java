/*
 * Fill-in question content read through Gson, with a title, options, a unit and context.
 */
package com.ralvitec.assess.bean.questionBean;

import com.ralvitec.assess.bean.servicebean.BaseBean;
import com.google.gson.JsonElement;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * FillQuestion ContextBean
 */
public class FillQuestionContext extends BaseBean {
	
	@Expose
	@SerializedName(value = "title")
	public String title;
	
	/**
	 * options stays a raw JsonElement, unlike the typed list in ChoseQuestionContext. It can
	 * therefore hold any JSON shape and must be parsed by the reader.
	 */
	@Expose
	@SerializedName(value = "options")
	public JsonElement options;
	
	@Expose
	@SerializedName(value = "unit")
	public String unit;
	
	@Expose
	@SerializedName(value = "context")
	public String context;
}
