/*
 * Plain holder pairing a command type and payload with a list of question ids.
 */
package com.ralvitec.assess.bean.babypadBean;

import java.util.List;

public class Command {
	public int type;
	public Data data;
	public List<QuesId> ids;

}
