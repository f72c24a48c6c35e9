/*
 * Wraps a single int count read from JSON through Gson.
 */
package com.ralvitec.assess.bean.kindergartenBean;

import com.google.gson.annotations.Expose;

public class QuestionnaireCountBean {
	
	@Expose
	public int count;
}
