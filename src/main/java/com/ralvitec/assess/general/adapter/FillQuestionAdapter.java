/*
 * Lists babies as rows with a numeric input for a fill-in question, storing each baby's value in
 * the shared answer map keyed by trimmed kid_id and question id. getView creates the missing entry
 * and writes the stored value into the input. The input's text watcher parses edits back into that
 * entry as an Integer or Double and calls the input listener's reset. A touch listener records
 * which row was touched, so that row regains focus when the list rebinds it.
 */
package com.ralvitec.assess.general.adapter;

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
import com.ralvitec.assess.framework.question.listener.BaseTextWatcher;
import com.ralvitec.assess.framework.question.listener.Resettable;
import com.ralvitec.assess.general.R;
import com.ralvitec.assess.service.adapter.BaseListAdapter;
import com.ralvitec.assess.service.image.ImageDisplayHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FillQuestionAdapter extends BaseListAdapter<MyBabyBean> {
	private String unit;
	private int questionId;
	private Map<String, Map<String, SaveResultBean>> answers;
	private Resettable inputListener;
	// 焦点所在的position
	private int focusedPosition;
	private boolean atEnd = false;

	public FillQuestionAdapter(Context c, Map<String, Map<String, SaveResultBean>> answers, int questionId,
			String unit) {
		super(c);
		this.answers = answers;
		this.questionId = questionId;
		this.unit = unit;
	}

	public void setInputListener(Resettable inputListener) {
		this.inputListener = inputListener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final FillQuestionViewHolder holder;
		if (convertView == null) {
			holder = new FillQuestionViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.fill_question_item, null);
			holder.avatar = (CircleImageView) convertView.findViewById(R.id.img_fill_question_item_icon);
			holder.mask = (ImageView) convertView.findViewById(R.id.imgv_mask);
			holder.input = (EditText) convertView.findViewById(R.id.et_fill_question_item_input);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_fill_question_item_name);
			holder.unitView = (TextView) convertView.findViewById(R.id.tv_fill_question_item_unit);
			// The phone input class gives a numeric keypad that also offers symbols such as + and
			// -.
			holder.input.setInputType(InputType.TYPE_CLASS_PHONE);
			if (TextUtils.isEmpty(unit)) {
				holder.unitView.setText("");
			} else {
				holder.unitView.setText(unit.trim());
			}
			// 对输入框添加 获取焦点 功能以及添加 监听 功能
			addTextWatcher(holder.input);
			setTouchTracker(holder.input);
			convertView.setTag(holder);
		} else {
			holder = (FillQuestionViewHolder) convertView.getTag();
		}
		// The tag is set before setText below: setText fires the text watcher, which reads this
		// tag to pick the baby, so the bound value is written back to the right entry.
		holder.input.setTag(position);
		MyBabyBean temp = items.get(position);
		if (temp.name != null) {
			holder.nameView.setText(temp.name.trim());
		} else {
			holder.nameView.setText("");
		}
		if (temp.isForbitOperate) {
			holder.mask.setVisibility(View.VISIBLE);
			holder.input.setEnabled(false);
		} else {
			holder.mask.setVisibility(View.GONE);
			holder.input.setEnabled(true);
		}
		int defaultImg = 0;
		if (temp.gender == 2) {
			defaultImg = R.mipmap.default_avatar_girl;
		} else {
			defaultImg = R.mipmap.default_avatar_boy;
		}
		if (!TextUtils.isEmpty(temp.avatar)) {
			// 网络图片 展示
			ImageDisplayHelper.getInstance().displayImage(temp.avatar, holder.avatar, defaultImg, defaultImg);
		} else {
			holder.avatar.setImageResource(defaultImg);
		}
		//从缓存用获取数据
		String kidId = "";
		if (temp.kid_id != null) {
			kidId = temp.kid_id.trim();
		}
		Map<String, SaveResultBean> dataItem = answers.get(kidId);
		if (dataItem == null) {
			dataItem = new HashMap<>();
			SaveResultBean questionItem = new SaveResultBean();
			questionItem.question_id = questionId + "";
			questionItem.answer = new ArrayList<>();
			dataItem.put(questionItem.question_id.trim(), questionItem);
			answers.put(kidId.trim(), dataItem);
		}
		// Same layout as answers[kidId][questionId]; e.g. kid_id "k1" with questionId 5 reads
		// answers["k1"]["5"], created empty when missing.
		SaveResultBean questionItem = answers.get(kidId).get(questionId + "");
		if (questionItem == null) {
			questionItem = new SaveResultBean();
			questionItem.question_id = questionId + "";
			questionItem.answer = new ArrayList<>();
			dataItem.put(questionItem.question_id, questionItem);
		}
		String temp2 = "";
		if (questionItem.answer.size() > 0) {
			// Only the first stored value is shown, through toString, so 0.5 shows as "0.5" and 42
			// as "42".
			temp2 = questionItem.answer.get(0).toString();
		}
		holder.input.setText(temp2);
		// focusedPosition starts at 0, so row 0 takes focus on first display; afterwards the last
		// touched row does, with the cursor placed at the end of its text.
		if (focusedPosition == position) {
			holder.input.requestFocus();
			holder.input.setCursorVisible(true);
			holder.input.setSelection(temp2.length());
		} else {
			holder.input.clearFocus();
		}
		//如果是最后一项 就将  字段 改为true
		if (position == items.size() - 1) {
			atEnd = true;
		}
		return convertView;
	}

	/**
	 * 添加输入框文本变化监听器
	 *
	 * @param input 输入框
	 */
	private void addTextWatcher(EditText input) {
		input.addTextChangedListener(new BaseTextWatcher(input) {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Empty text doesn't notify the listener, so clearing an input stores an empty
				// answer without a reset call.
				if (inputListener != null && !TextUtils.isEmpty(s)) {
					//通知监听者输入已变化
					inputListener.reset();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (targetView != null) {
					// The row position comes from the input's tag set in getView, so the value
					// goes to the baby currently bound, not the one the row was created for.
					int holderPosition = (int) targetView.getTag();
					//为防止错位需要在这里获取 kid_id
					String kidId = "";
					if (items.get(holderPosition).kid_id != null) {
						kidId = items.get(holderPosition).kid_id.trim();
					}
					SaveResultBean resultBean = answers.get(kidId).get("" + questionId);
					try {
						if (!TextUtils.isEmpty(s.toString())) {
							//如果不为空值，将上次的元素先删除，在将最新值添加
							resultBean.answer.clear();
							// Example: "3.5" stores Double 3.5 and "42" stores Integer 42. The
							// answer is cleared before parsing, so text such as "1.2.3" or "12-3",
							// or an integer beyond int range, leaves the answer empty while the
							// text stays.
							if (s.toString().contains(".")) {
								//如果包含小数，将获取到的字符类型转为double类型
								Double temp = Double.parseDouble(s.toString());
								resultBean.answer.add(temp);
								// A leading dot is parsed too: ".5" stores 0.5, and the refresh
								// rebinds the rows so the input shows "0.5".
								if (s.toString().startsWith(".")) {
									//首个字符为“.”时刷新列表
									notifyDataSetChanged();
								}
							} else {
								//如果是整数，将获取到的字符类型转为int类型
								Integer temp = Integer.parseInt(s.toString());
								resultBean.answer.add(temp);
							}
						} else {
							//如果获取的值为空，就将保存缓存的数据，变成空值
							resultBean.answer.clear();
						}

					} catch (Exception e) {
						// 无法解析的输入忽略
					}

				}
			}
		});
	}

	/**
	 * 记录被触摸的输入框位置
	 *
	 * @param input 输入框
	 */
	private void setTouchTracker(EditText input) {
		input.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the touch to the EditText, so it still takes focus and
				// shows the keyboard.
				focusedPosition = (int) v.getTag();
				return false;
			}
		});
	}

	private class FillQuestionViewHolder {
		private CircleImageView avatar;
		private ImageView mask;
		private EditText input;
		private TextView nameView;
		private TextView unitView;
	}

}
