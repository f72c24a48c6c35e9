/*
 * Holds one question id string, used as an entry of Command.ids.
 */
package com.ralvitec.assess.bean.babypadBean;

public class QuesId {
	public String q_id;
}
