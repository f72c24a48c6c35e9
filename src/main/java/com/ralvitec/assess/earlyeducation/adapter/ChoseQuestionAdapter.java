/*
 * Binds one row per child to a three-option (A, B, C) choice group, and keeps each child's answer
 * in a caller-owned map keyed by trimmed kid_id and then by the question id as a string. getView
 * creates any missing entries for the row's child before the row can be clicked. The click
 * listener relies on that and writes straight into the existing answer list without null checks.
 * After each change it calls the optional Resettable listener.
 */
package com.ralvitec.assess.earlyeducation.adapter;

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
import com.ralvitec.assess.earlyeducation.R;
import com.ralvitec.assess.framework.question.listener.Resettable;
import com.ralvitec.assess.service.adapter.BaseListAdapter;
import com.ralvitec.assess.service.callback.OnCheckedChangeListener;
import com.ralvitec.assess.service.image.ImageDisplayHelper;
import com.ralvitec.assess.service.view.ChoseQuestionGroup;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * <p>Title: ChoseQuestionAdapter.java</p>
 * <p>Description: 选择题适配</p>
 */
public class ChoseQuestionAdapter extends BaseListAdapter<MyBabyBean> {

	/**
	 * Drawable selectors for options A, B and C, in index order; the group receives this list when
	 * a row is inflated.
	 */
	private List<Integer> checkboxIds;

	/**
	 * The caller's map is stored by reference, so answers written here are visible to whoever
	 * passed it in; an answer list holds at most one letter.
	 */
	private Map<String, Map<String, SaveResultBean>> results;

	private int questionId;

	private Resettable questionListener;

	public void setQuestionListener(Resettable questionListener) {
		this.questionListener = questionListener;
	}

	/**
	 * questionId is turned into the inner map key by string concatenation, e.g. 5 becomes "5".
	 */
	public ChoseQuestionAdapter(Context context, Map<String, Map<String, SaveResultBean>> result, int questionId) {
		super(context);
		results = result;
		this.questionId = questionId;
		checkboxIds = new ArrayList<>();
		checkboxIds.add(R.drawable.selector_chose_question_checkbox_a);
		checkboxIds.add(R.drawable.selector_chose_question_checkbox_b);
		checkboxIds.add(R.drawable.selector_chose_question_checkbox_c);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ChoseQuestionViewHolder holder;
		if (view == null) {
			holder = new ChoseQuestionViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.e_chose_question_item, null);
			holder.avatar = (CircleImageView) view.findViewById(R.id.img_chose_question_item_icon);
			holder.mask = (ImageView) view.findViewById(R.id.imgv_mask);
			holder.name = (TextView) view.findViewById(R.id.tv_fill_question_item_name);
			holder.group = (ChoseQuestionGroup) view.findViewById(R.id.group_chose_question_item_options);
			// The selectors and the click listener are attached only when a row is inflated, so
			// recycled rows do not gather extra listeners.
			holder.group.setCheckBoxSelectorIds(checkboxIds);
			setGroupListener(holder.group);
			view.setTag(holder);
		} else {
			holder = (ChoseQuestionViewHolder) view.getTag();
		}
		// Rows are recycled, so the position tag is refreshed on every bind; the click listener
		// reads it to find which child was answered.
		holder.group.setTag(position);
		MyBabyBean baby = items.get(position);
		if (baby.name != null) {
			holder.name.setText(baby.name.trim());
		} else {
			holder.name.setText("");
		}
		// A child marked isForbitOperate gets the mask shown and its group disabled; both states
		// are reset each bind because the view may come from another child.
		if(baby.isForbitOperate == true){
			holder.mask.setVisibility(View.VISIBLE);
			holder.group.setGroupEnable(false);
		}else {
			holder.mask.setVisibility(View.GONE);
			holder.group.setGroupEnable(true);
		}
		int avatar_id;
		// Gender 2 picks the girl avatar and any other value the boy avatar; the same resource is
		// passed as the loading and error image for remote avatars.
		if (baby.gender == 2) {
			avatar_id = R.mipmap.default_avatar_girl;
		} else {
			avatar_id = R.mipmap.default_avatar_boy;
		}
		if (!TextUtils.isEmpty(baby.avatar)) {
			ImageDisplayHelper.getInstance().displayImage(baby.avatar, holder.avatar, avatar_id, avatar_id);
		} else {
			holder.avatar.setImageResource(avatar_id);
		}
		// A null kid_id is treated as the empty string, so every child without an id shares the
		// single "" entry in the results.
		String kid_id = "";
		if (baby.kid_id != null)
			kid_id = baby.kid_id.trim();
		// For kid_id " 12 " and questionId 5, the lookup is results["12"]["5"]; a missing inner
		// map is created already holding an empty answer for this question.
		Map<String, SaveResultBean> map1 = results.get(kid_id);
		if (map1 == null) {
			map1 = new HashMap<>();
			SaveResultBean result_new = new SaveResultBean();
			result_new.question_id = questionId + "";
			result_new.answer = new ArrayList<>();
			map1.put(result_new.question_id, result_new);
			results.put(kid_id.trim(), map1);
		}
		// The inner map can exist without an entry for this question, for example one filled for
		// another question, so the answer is created separately here.
		SaveResultBean result = results.get(kid_id).get(questionId + "");
		if (result == null) {
			result = new SaveResultBean();
			result.question_id = questionId + "";
			result.answer = new ArrayList<>();
			map1.put(result.question_id, result);
		}
		if (result.answer != null && result.answer.size() > 0) {
			restoreSelection(result, holder);
		} else {
			// -1 clears the group so a recycled row does not show the previous child's choice.
			holder.group.setSelectedCheckbox(-1);
		}
		return view;
	}

	/**
	 * <p>Description: 设置ChoseQuestionGroup点击监听 </p>
	 * <p>Return Type: void</p>
	 */
	private void setGroupListener(ChoseQuestionGroup group) {
		group.setOnItemClickChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChange(View view, int position, boolean isChecked) {
				// The row position comes from the Integer tag that getView stores on the group.
				int clicked = (int) view.getTag();
				String selected = "";
				if (isChecked) {
					// Unchecking leaves selected empty, so the answer list ends up empty; checking
					// index 1 stores ["B"].
					selected = indexToLetter(position);
				}
				String kid_id = items.get(clicked).kid_id == null ? "" : items.get(clicked).kid_id.trim();
				Map<String, SaveResultBean> map = results.get(kid_id);
				SaveResultBean result = map.get(questionId + "");
				// The list is cleared first, so a child never holds more than one letter for this
				// question.
				result.answer.clear();
				if (!TextUtils.isEmpty(selected))
					result.answer.add(selected.trim());
				Log.v("lyy", "result="+result.answer);
				if (questionListener != null) {
					// Fired on every change, including unchecking.
					questionListener.reset();
				}
			}
		});
	}

	/**
	 * <p>Description: 位置转换为选项字母 </p>
	 * <p>Return Type: String</p>
	 */
	private String indexToLetter(int index) {
		// Indices outside 0–2 give the empty string, which the click listener treats as no answer.
		String letter = "";
		switch (index) {
		case 0:
			letter = "A";
			break;
		case 1:
			letter = "B";
			break;
		case 2:
			letter = "C";
			break;
		}
		return letter;
	}

	/**
	 * <p>Description: 恢复选择答案 </p>
	 * <p>Return Type: void</p>
	 */
	private void restoreSelection(SaveResultBean result, ChoseQuestionViewHolder holder) {
		// Only the first stored answer is used; a value other than "A", "B" or "C" leaves the
		// group as it already is.
		if (result == null || holder == null)
			return;
		String answer = "";
		if (result.answer.size() > 0) {
			answer = result.answer.get(0).toString();
		}
		switch (answer) {
		case "A":
			holder.group.setSelectedCheckbox(0);
			break;
		case "B":
			holder.group.setSelectedCheckbox(1);
			break;
		case "C":
			holder.group.setSelectedCheckbox(2);
			break;
		default:
			break;
		}
	}

	/**
	 * Views looked up once at inflate time and reused through the row's tag.
	 */
	private class ChoseQuestionViewHolder {
		private CircleImageView avatar;
		private TextView name;
		private ChoseQuestionGroup group;
		private ImageView mask;
	}

}
