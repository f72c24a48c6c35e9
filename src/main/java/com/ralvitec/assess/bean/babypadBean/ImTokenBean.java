package com.ralvitec.assess.bean.babypadBean;

/**
 * The IM token reply: {"token":"..."}.
 */
public class ImTokenBean {

	private String token;

	public String getToken() {
		return token;
	}
}
