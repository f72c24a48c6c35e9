/*
 * Plain record of a child's ids, name, avatar, eval_status and age stage, all kept as strings.
 */
package com.ralvitec.assess.bean.programbean;

public class ProgramChildrenBean{
	
	public String age_id;
	public String avatar;
	public String name;
	public String class_id;

	public String eval_status;

	public String id;
	public String age_stage;
}
