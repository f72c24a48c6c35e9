package com.ralvitec.assess.bean.babypadBean;

/**
 * The IM token reply: {"token":"..."}.
 */
public class IMBean_b {

	private String token;

	public String getToken() {
		return token;
	}
}
