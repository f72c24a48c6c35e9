/*
 * Lists babies as rows for a single-choice question with four options, keeping each baby's answer
 * in a shared map keyed by trimmed kid_id and then by question id. getView binds a row, creates
 * the baby's answer entry when missing and restores the stored letter into the option group. The
 * group listener writes the chosen letter A to D back into that entry and calls the listener's
 * reset. A row must be bound before its options can be clicked, since the listener expects the
 * entry to exist.
 */
package com.ralvitec.assess.general.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvitec.assess.bean.resultBean.SaveResultBean;
import com.ralvitec.assess.bean.servicebean.MyBabyBean;
import com.ralvitec.assess.framework.question.listener.Resettable;
import com.ralvitec.assess.general.R;
import com.ralvitec.assess.service.adapter.BaseListAdapter;
import com.ralvitec.assess.service.callback.OnCheckedChangeListener;
import com.ralvitec.assess.service.image.ImageDisplayHelper;
import com.ralvitec.assess.service.view.ChoseQuestionGroup;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChoseQuestionAdapter extends BaseListAdapter<MyBabyBean> {
	private List<Integer> checkBoxIds;
	private Resettable questionListener;
	private Map<String, Map<String, SaveResultBean>> answers;
	private int questionId;

	public ChoseQuestionAdapter(Context c, Map<String, Map<String, SaveResultBean>> answers, int questionId) {
		super(c);
		this.answers = answers;
		this.questionId = questionId;
		// 创建radio_group的关键代码
		checkBoxIds = new ArrayList<>();
		// Order matters: index 0 to 3 is the option index the group reports, which getOptionLetter
		// maps to A to D.
		checkBoxIds.add(R.drawable.selector_chose_question_checkbox_a);
		checkBoxIds.add(R.drawable.selector_chose_question_checkbox_b);
		checkBoxIds.add(R.drawable.selector_chose_question_checkbox_c);
		checkBoxIds.add(R.drawable.selector_chose_question_checkbox_d);
	}

	public void setQuestionListener(Resettable questionListener) {
		this.questionListener = questionListener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ChoseQuestionViewHolder holder;
		if (convertView == null) {
			holder = new ChoseQuestionViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.chose_question_item, null);

			holder.avatar = (CircleImageView) convertView.findViewById(R.id.img_chose_question_item_icon);
			holder.mask = (ImageView) convertView.findViewById(R.id.imgv_mask);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_fill_question_item_name);
			holder.options = (ChoseQuestionGroup) convertView.findViewById(R.id.group_chose_question_item_options);
			holder.options.setCheckBoxSelectorIds(checkBoxIds);
			// Attached once per inflated row, not per bind.
			bindGroupListener(holder.options);
			convertView.setTag(holder);
		} else {
			holder = (ChoseQuestionViewHolder) convertView.getTag();
		}
		// Refreshed on every bind, since recycled rows move between positions and the listener
		// reads this tag.
		holder.options.setTag(position);
		MyBabyBean temp = items.get(position);
		if (temp.name != null) {
			holder.nameView.setText(temp.name.trim());
		} else {
			holder.nameView.setText("");
		}
		// Rows for babies marked isForbitOperate are masked and their options disabled.
		if (temp.isForbitOperate) {
			holder.mask.setVisibility(View.VISIBLE);
			holder.options.setGroupEnable(false);
		} else {
			holder.mask.setVisibility(View.GONE);
			holder.options.setGroupEnable(true);
		}
		int defaultImg = 0;
		if (temp.gender == 2) {
			// gender 为 2 时使用女孩默认头像，其他使用男孩默认头像
			defaultImg = R.mipmap.default_avatar_girl;
		} else {
			defaultImg = R.mipmap.default_avatar_boy;
		}
		// Without an avatar URL the placeholder is set directly instead of loading an image.
		if (!TextUtils.isEmpty(temp.avatar)) {
			ImageDisplayHelper.getInstance().displayImage(temp.avatar, holder.avatar, defaultImg, defaultImg);
		} else {
			holder.avatar.setImageResource(defaultImg);
		}
		//从缓存用获取数据
		String kidId = "";
		if (temp.kid_id != null) {
			kidId = temp.kid_id.trim();
		}
		// Example: kid_id " k1 " and questionId 12 give the entry answers["k1"]["12"]; a missing
		// baby map or a missing question entry is created with an empty answer list.
		Map<String, SaveResultBean> dataItem = answers.get(kidId);
		if (dataItem == null) {
			dataItem = new HashMap<>();
			SaveResultBean questionItem = new SaveResultBean();
			questionItem.question_id = questionId + "";
			questionItem.answer = new ArrayList<>();
			dataItem.put(questionItem.question_id, questionItem);
			answers.put(kidId.trim(), dataItem);
		}
		SaveResultBean questionItem = answers.get(kidId).get(questionId + "");
		if (questionItem == null) {
			questionItem = new SaveResultBean();
			questionItem.question_id = questionId + "";
			questionItem.answer = new ArrayList<>();
			dataItem.put(questionItem.question_id, questionItem);
		}
		// With no stored answer the group is reset to no selection, so a recycled row doesn't show
		// another baby's choice.
		if (questionItem.answer != null && questionItem.answer.size() > 0) {
			restoreSelection(questionItem, holder);
		} else {
			//保证第一次显示 页面  都不选中
			holder.options.setSelectedCheckbox(-1);
		}
		return convertView;
	}

	/**
	 * 设置监听事件
	 */
	private void bindGroupListener(ChoseQuestionGroup group) {
		// 当前选中的radioButton发生改变时
		group.setOnItemClickChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChange(View group, int position, boolean isCheck) {
				int pos = (int) group.getTag();
				String result = "";
				// Unchecking stores no letter, so the answer list ends empty.
				if (isCheck) {
					result = getOptionLetter(position);
				}
				//为防止错位需要在这里获取 kid_id
				String kidId = items.get(pos).kid_id != null ? items.get(pos).kid_id.trim() : "";
				// Assumes getView already created this entry for the row; the previous answer is
				// replaced, not appended.
				SaveResultBean resultBean = answers.get(kidId).get("" + questionId);
				resultBean.answer.clear();
				if (!TextUtils.isEmpty(result)) {
					resultBean.answer.add(result.trim());
				}
				Log.v("dev", "result=" + resultBean.answer);
				if (questionListener != null) {
					//通知监听者答案已变化
					questionListener.reset();
				}
			}
		});
	}

	/**
	 * Maps option index 0, 1, 2, 3 to A, B, C, D; any other index gives an empty string.
	 */
	private String getOptionLetter(int position) {
		String option = "";
		switch (position) {
		case 0:
			option = "A";
			break;
		case 1:
			option = "B";
			break;
		case 2:
			option = "C";
			break;
		case 3:
			option = "D";
			break;
		default:
			break;
		}
		return option;
	}

	private void restoreSelection(SaveResultBean item, ChoseQuestionViewHolder holder) {
		if (item == null || holder == null) {
			return;
		}
		String position = "";
		// Only the first answer is used; an unknown or missing letter leaves the group's current
		// selection unchanged.
		if (item.answer.size() > 0) {
			position = item.answer.get(0).toString();
		}
		switch (position) {
		case "A":
			holder.options.setSelectedCheckbox(0);
			break;
		case "B":
			holder.options.setSelectedCheckbox(1);
			break;
		case "C":
			holder.options.setSelectedCheckbox(2);
			break;
		case "D":
			holder.options.setSelectedCheckbox(3);
			break;
		default:
			break;
		}
	}

	private class ChoseQuestionViewHolder {
		private CircleImageView avatar;
		private ImageView mask;
		private TextView nameView;
		private ChoseQuestionGroup options;
	}

}
