/*
 * Holds the week number as a string, so it sorts as text rather than as a number.
 */
package com.ralvitec.assess.bean.programbean;

public class ProgramWeekMBean {
	
	/**
	 * 第几周
	 */
	public String weekNumber;
	
}
