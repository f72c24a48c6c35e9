/*
 * Event subclass that carries one CommandBean, stored and read through plain accessors and null
 * until set.
 */
package com.ralvitec.assess.bean.babypadBean;

public class CommandEvent extends BaseEvent {
	
	private CommandBean commandBean;

	public CommandBean getCommandBean() {
		return commandBean;
	}

	public void setCommandBean(CommandBean commandBean) {
		this.commandBean = commandBean;
	}
	
	
}
