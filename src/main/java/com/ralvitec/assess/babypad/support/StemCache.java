package com.ralvitec.assess.babypad.support;

import com.ralvitec.assess.bean.babypadBean.StemBean;
import com.ralvitec.assess.bean.babypadBean.StemQeustionInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The paper's stems and their sub-questions in order, and which sub-question is open. The
 * previous id is "" at the first question; the next id is "end" after the last one and "" while
 * no question is open.
 */
public class StemCache {

	private static StemCache instance;

	private final List<StemQeustionInfoBean> questions = new ArrayList<StemQeustionInfoBean>();

	private int current = -1;

	public static synchronized StemCache getInstance() {
		if (instance == null) {
			instance = new StemCache();
		}
		return instance;
	}

	/** Replaces the cached paper; each sub-question takes its stem's number, title and operate type. */
	public synchronized void setStems(List<StemBean> stems) {
		questions.clear();
		current = -1;
		for (StemBean stem : stems) {
			if (stem.qs == null) {
				continue;
			}
			for (StemQeustionInfoBean q : stem.qs) {
				q.q_num = stem.q_num;
				q.title = stem.title;
				q.type = stem.operate;
				questions.add(q);
			}
		}
	}

	public synchronized List<StemQeustionInfoBean> getQuestions() {
		return questions;
	}

	/** No question open. */
	synchronized void reset() {
		current = -1;
	}

	/** Makes the sub-question with this id the open one; false if it is not in the paper. */
	synchronized boolean moveTo(String supId) {
		for (int i = 0; i < questions.size(); i++) {
			if (questions.get(i).sup_id.equals(supId)) {
				current = i;
				return true;
			}
		}
		return false;
	}

	public synchronized String getCurrentId() {
		return current < 0 ? "" : questions.get(current).sup_id;
	}

	public synchronized String getPrevId() {
		return current <= 0 ? "" : questions.get(current - 1).sup_id;
	}

	public synchronized String getNextId() {
		if (current < 0) {
			return "";
		}
		return current + 1 < questions.size() ? questions.get(current + 1).sup_id : "end";
	}
}
