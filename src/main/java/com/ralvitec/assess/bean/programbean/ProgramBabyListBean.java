/*
 * List item for a pinned-section list, pairing a ProgramAbilityBean with its children and an open
 * flag.
 */
package com.ralvitec.assess.bean.programbean;

import android.text.TextUtils;

import com.ralvitec.assess.bean.proBean.ProgramKids;
import com.ralvitec.assess.bean.servicebean.PinnedSectionListItem;

import java.util.List;

public class ProgramBabyListBean implements PinnedSectionListItem.ItemContent {
	
	/**
	 * 是否显示向下箭头
	 */
	public boolean isFirst;
	
	public List<ProgramKids> gridviewBeenlist;
	
	public boolean isOpen = false;
	
	public ProgramAbilityBean programAbilityBean;
	
	public void setOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}
	
	public boolean getOpen() {
		return isOpen;
	}

	/**
	 * The section key is the ability's week, trimmed and lower-cased, so " Week 2 " becomes "week
	 * 2". A null ability or an empty week gives "", so all such rows share one key.
	 */
	@Override public String getKey() {
		if (programAbilityBean != null && !TextUtils.isEmpty(programAbilityBean.week)){
			return programAbilityBean.week.trim().toLowerCase();
		}
		return "";
	}
}
