/*
 * Serializable payload of baby id, name, image, token, name, question id and age strings, all
 * exposed to Gson; any key absent from the JSON leaves its field null.
 */
package com.ralvitec.assess.bean.babypadBean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class Data implements Serializable {
	@Expose
	public String baby_id;
	@Expose
	public String baby_name;
	@Expose
	public String baby_img;
	@Expose
	public String token;
	@Expose
	public String name;
	@Expose
	public String q_id;
	@Expose
	public String age;

}
