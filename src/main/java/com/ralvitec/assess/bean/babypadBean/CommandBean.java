/*
 * Serializable command message whose four fields all carry @Expose, so a Gson built to require
 * that annotation still reads and writes each of them.
 */
package com.ralvitec.assess.bean.babypadBean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class CommandBean implements Serializable{
	@Expose
	public int type;

	@Expose
	public Data data;
	@Expose
	public String target;
	@Expose
	public String questiong_id;
}
