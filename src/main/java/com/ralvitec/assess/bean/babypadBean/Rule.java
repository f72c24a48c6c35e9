/*
 * Holds upgrade_type and user_type strings behind plain getters and setters; both stay null until
 * set.
 */
package com.ralvitec.assess.bean.babypadBean;

public class Rule {
	private String upgrade_type;
	private String user_type;

	public String getUpgrade_type() {
		return upgrade_type;
	}

	public void setUpgrade_type(String upgrade_type) {
		this.upgrade_type = upgrade_type;
	}

	public String getUser_type() {
		return user_type;
	}

	public void setUser_type(String user_type) {
		this.user_type = user_type;
	}
}
