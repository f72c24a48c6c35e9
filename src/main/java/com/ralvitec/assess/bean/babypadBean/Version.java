/*
 * Holds a state string and a download_link string behind getters and setters; both stay null until
 * set.
 */
package com.ralvitec.assess.bean.babypadBean;

public class Version {
	private String state;
	private String download_link;

	public void setState(String state) {
		this.state = state;
	}

	public String getDownload_link() {
		return download_link;
	}

	public void setDownload_link(String download_link) {
		this.download_link = download_link;
	}

	public String getState() {
		return state;
	}
}
