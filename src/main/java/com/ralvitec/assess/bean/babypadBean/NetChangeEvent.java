/*
 * Carries a network connectivity flag, false until setConnectedState is called.
 */
package com.ralvitec.assess.bean.babypadBean;

public class NetChangeEvent {
	boolean isConnected = false;

	public void setConnectedState(boolean isConnected) {
		this.isConnected = isConnected;
	}

	public boolean getConnectedState() {
		return isConnected;
	}
}
