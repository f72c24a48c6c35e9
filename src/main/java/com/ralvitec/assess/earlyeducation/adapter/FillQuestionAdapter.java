/*
 * Binds one row per child to a numeric text field, and keeps each child's typed value in a
 * caller-owned map keyed by trimmed kid_id and then by the question id as a string. getView
 * creates missing entries, tags the field with its position and loads the stored value. The text
 * watcher turns edits back into an Integer or Double in that entry. A touch listener records which
 * row was last touched, so focus and the cursor can be put back on that field when rows are
 * rebound.
 */
package com.ralvitec.assess.earlyeducation.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvitec.assess.bean.resultBean.SaveResultBean;
import com.ralvitec.assess.bean.servicebean.MyBabyBean;
import com.ralvitec.assess.earlyeducation.R;
import com.ralvitec.assess.framework.question.listener.BaseTextWatcher;
import com.ralvitec.assess.framework.question.listener.Resettable;
import com.ralvitec.assess.service.adapter.BaseListAdapter;
import com.ralvitec.assess.service.image.ImageDisplayHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * <p>Title: FillQuestionAdapter.java</p>
 * <p>Description: 填空题适配器</p>
 */
public class FillQuestionAdapter extends BaseListAdapter<MyBabyBean> {

	/**
	 * Unit label shown beside every field; it is the same for all rows, so it is set only when a
	 * row is inflated.
	 */
	private String unit;

	private int questionId;

	/**
	 * Position of the last touched field; as an int it starts at 0, so row 0 takes focus on the
	 * first bind.
	 */
	private int selectedPosition;

	private Map<String, Map<String, SaveResultBean>> results;

	private Resettable questionListener;

	private boolean lastItemReached = false;

	public void setQuestionListener(Resettable questionListener) {
		this.questionListener = questionListener;
	}

	public FillQuestionAdapter(Context context, Map<String, Map<String, SaveResultBean>> results, int questionId,
			String unit) {
		super(context);
		this.results = results;
		this.questionId = questionId;
		this.unit = unit;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		FillQuestionViewHolder holder;
		if (view == null) {
			holder = new FillQuestionViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.fill_question_item, null);
			holder.avatar = (CircleImageView) view.findViewById(R.id.img_fill_question_item_icon);
			holder.mask = (ImageView) view.findViewById(R.id.imgv_mask);
			holder.input = (EditText) view.findViewById(R.id.et_fill_question_item_input);
			holder.name = (TextView) view.findViewById(R.id.tv_fill_question_item_name);
			holder.unit = (TextView) view.findViewById(R.id.tv_fill_question_item_unit);
			holder.input.setInputType(InputType.TYPE_CLASS_PHONE);
			if (TextUtils.isEmpty(unit)) {
				holder.unit.setText("");
			} else {
				holder.unit.setText(unit.trim());
			}
			// Watcher and touch listener are added only at inflate time, so a recycled field keeps
			// exactly one of each.
			addTextWatcher(holder.input);
			setFocusTracker(holder.input);
			view.setTag(holder);
		} else {
			holder = (FillQuestionViewHolder) view.getTag();
		}
		// Set before setText below, because setText fires the watcher and the watcher uses this
		// tag to pick the child it writes to.
		holder.input.setTag(position);
		MyBabyBean baby = items.get(position);
		if (baby.name != null) {
			holder.name.setText(baby.name.trim());
		} else {
			holder.name.setText("");
		}
		// Disabled children show the mask and cannot edit; both states are reset because the row
		// may have been recycled from another child.
		if (baby.isForbitOperate == true) {
			holder.mask.setVisibility(View.VISIBLE);
			holder.input.setEnabled(false);
		} else {
			holder.mask.setVisibility(View.GONE);
			holder.input.setEnabled(true);
		}
		int avatar_id;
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
		// A null kid_id maps to "", so children without an id share one answer entry.
		String kid_id = "";
		if (baby.kid_id != null)
			kid_id = baby.kid_id.trim();
		// For kid_id " 7 " and questionId 3 the entry is results["7"]["3"]; missing levels are
		// created with an empty answer list.
		Map<String, SaveResultBean> map = results.get(kid_id);
		if (map == null) {
			map = new HashMap<>();
			SaveResultBean result_new = new SaveResultBean();
			result_new.question_id = questionId + "";
			result_new.answer = new ArrayList<>();
			map.put(result_new.question_id.trim(), result_new);
			results.put(kid_id.trim(), map);
		}
		SaveResultBean result = results.get(kid_id).get(questionId + "");
		if (result == null) {
			result = new SaveResultBean();
			result.question_id = questionId + "";
			result.answer = new ArrayList<>();
			map.put(result.question_id, result);
		}
		// The stored Integer or Double is shown through toString, e.g. a stored 0.5 appears as
		// "0.5".
		String answer = "";
		if (result.answer.size() > 0) {
			answer = result.answer.get(0).toString();
		}
		holder.input.setText(answer);
		// Only the last touched row gets focus and a cursor at the end of its text; other rows
		// clear focus, so a recycled field does not keep focus from another position.
		if (selectedPosition == position) {
			holder.input.requestFocus();
			holder.input.setCursorVisible(true);
			holder.input.setSelection(answer.length());
		} else {
			holder.input.clearFocus();
		}
		if (position == this.items.size() - 1) {
			lastItemReached = true;
		}
		return view;
	}

	/**
	 * <p>Description: 监听输入并保存答案 </p>
	 * <p>Return Type: void</p>
	 */
	private void addTextWatcher(EditText input) {
		input.addTextChangedListener(new BaseTextWatcher(input) {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Empty text does not notify the listener, so clearing a field alone never calls
				// reset.
				if (questionListener != null && !TextUtils.isEmpty(s)) {
					questionListener.reset();
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {
				// The row position is read from the tag of the watcher's targetView.
				if (targetView != null) {
					int clicked = (int) targetView.getTag();
					String kid_id = items.get(clicked).kid_id != null ? items.get(clicked).kid_id.trim() : "";
					Map<String, SaveResultBean> map = results.get(kid_id);
					SaveResultBean result = map.get(questionId + "");
					try {
						// Text with a dot is stored as a Double ("3.5" gives 3.5), otherwise as an
						// Integer ("12" gives 12); empty text leaves the answer list empty.
						if (!TextUtils.isEmpty(editable.toString())) {
							// The list is cleared before parsing, so input that fails to parse,
							// such as "-" or a number too large for an int, leaves the answer
							// empty and the exception is ignored.
							result.answer.clear();
							if (editable.toString().contains(".")) {
								Double dou = Double.parseDouble(editable.toString());
								result.answer.add(dou);
								// ".5" is stored as 0.5, and the refresh rebinds the rows so the
								// field shows "0.5".
								if (editable.toString().startsWith(".")) {
									notifyDataSetChanged();
								}
							} else {
								Integer in = Integer.parseInt(editable.toString());
								result.answer.add(in);
							}
						} else {
							result.answer.clear();
						}
					} catch (Exception e) {
						//忽略数据异常
					}
				}
			}
		});
	}

	private void setFocusTracker(EditText input) {
		input.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				// Returning false lets the EditText still handle the touch as usual, so it still
				// takes focus and places the cursor.
				selectedPosition = (int) (view.getTag());
				return false;
			}
		});
	}

	private class FillQuestionViewHolder {
		private CircleImageView avatar;
		private TextView name;
		private TextView unit;
		private EditText input;
		private ImageView mask;
	}
}
