package com.ralvitec.assess.desk.model;

/**
 * One punch-clock record: enabled is a sign-in (false a sign-out), label its time, value its place.
 */
public class DataItem {
	public boolean enabled;
	public String label;
	public String value;
}
