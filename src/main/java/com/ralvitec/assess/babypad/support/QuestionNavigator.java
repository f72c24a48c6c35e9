package com.ralvitec.assess.babypad.support;

import android.app.Activity;
import android.content.Intent;

import com.ralvitec.assess.babypad.activity.BaseActivity;
import com.ralvitec.assess.babypad.activity.ClickActivity;
import com.ralvitec.assess.babypad.activity.DragActivity;
import com.ralvitec.assess.babypad.activity.ModelActivity;
import com.ralvitec.assess.bean.babypadBean.StemQeustionInfoBean;

import java.util.List;

/**
 * Opens the paper's sub-questions one at a time: the screen that shows the open one is closed and
 * the asked one is shown, on DragActivity for the drag operate types (2 into the target's slots,
 * 3 anywhere in the target) and on ClickActivity for every other type.
 */
public class QuestionNavigator {

	static final String DRAG_SLOT = "2";
	static final String DRAG_FREE = "3";

	private final Activity activity;

	public QuestionNavigator(Activity activity) {
		this.activity = activity;
	}

	/** Starts the paper from the beginning: no question is open. */
	public void initCache() {
		StemCache.getInstance().reset();
	}

	public StemQeustionInfoBean findQuestion(String supId) {
		for (StemQeustionInfoBean question : StemCache.getInstance().getQuestions()) {
			if (question.sup_id.equals(supId)) {
				return question;
			}
		}
		return null;
	}

	public void openQuestion(String supId, Activity from) {
		StemQeustionInfoBean question = findQuestion(supId);
		if (question == null) {
			return;
		}
		if (activity instanceof BaseActivity) {
			List<Activity> stack = ((BaseActivity) activity).getActivityStack();
			for (int i = 0; i < stack.size(); i++) {
				if (stack.get(i) instanceof ModelActivity) {
					stack.get(i).finish();
				}
			}
		}
		StemCache.getInstance().moveTo(supId);
		boolean drag = DRAG_SLOT.equals(question.type) || DRAG_FREE.equals(question.type);
		Intent intent = new Intent(from, drag ? DragActivity.class : ClickActivity.class);
		intent.putExtra("supId", question.sup_id);
		// The sub-question's own id: the answers are recorded and submitted under it.
		intent.putExtra("question_id", question.sup_id);
		intent.putExtra("title", question.title);
		from.startActivity(intent);
	}
}
