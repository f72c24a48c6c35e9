/*
 * Lists babies as expandable groups, each with an inline editor for one height value, and writes
 * accepted input back into the baby's physiology data. bindGroupView draws the avatar and name,
 * then shows either save/cancel buttons (expanded) or a status icon (collapsed), and tags the
 * buttons with the group position. bindChildView puts an input field in the child row; its watcher
 * copies every edit into the baby's tmpHeight and tmpHeight1 drafts. onClick reads the position
 * from the tag and either validates tmpHeight1 and stores it (save) or drops the drafts (cancel),
 * then collapses the group. The drafts live on the MyBabyBean objects shared by all three paths.
 */
package com.ralvitec.assess.framework.adapter.expandable;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvitec.assess.bean.servicebean.MyBabyBean;
import com.ralvitec.assess.common.config.listener.LengthLimitWatcher;
import com.ralvitec.assess.common.util.SpUtils;
import com.ralvitec.assess.framework.R;
import com.ralvitec.assess.service.http.ResponseBuilder;
import com.ralvitec.assess.service.http.ResponseListener;
import com.ralvitec.assess.service.image.ImageDisplayHelper;
import com.ralvitec.assess.service.toast.ToastUtil;

import de.hdodenhof.circleimageview.CircleImageView;

public class HeightExpandableAdapter extends BabyExpandableAdapter implements
		View.OnClickListener, ResponseListener {
	private ExpandableListView listView;
	private String userId;
	private int type;
	public BabyExpandableAdapter adapter;
	/**
	 * Character cap handed to every HeightInputWatcher; five characters allows a value such as
	 * "123.5".
	 */
	private static final int INPUT_LENGTH = 5;

	private String USER_ID_KEY = "user_id";

	public HeightExpandableAdapter(Context context,
			ExpandableListView listView, int type) {
		super(context);
		this.listView = listView;
		userId = SpUtils.getString(context.getApplicationContext(),
				USER_ID_KEY, "");
		this.type = type;
	}

	@Override
	protected View bindGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHolder holder = null;
		int resid = R.layout.expandedgroupviewitem;

		if (convertView == null) {
			holder = new GroupHolder();
			convertView = View.inflate(context, resid, null);
			holder.avatarView = (CircleImageView) convertView
					.findViewById(R.id.expandable_ItemImg);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.expandable_ItemNameTextView);
			holder.compileImg = (ImageView) convertView
					.findViewById(R.id.expand_compile_img);
			holder.cancelView = (TextView) convertView.findViewById(R.id.cancel);
			holder.saveView = (TextView) convertView.findViewById(R.id.save);
			// One listener serves all rows, so the row is found from the position tag set on each
			// bind below, not at inflate time, which would go stale when views are recycled.
			holder.saveView.setOnClickListener(this);
			holder.cancelView.setOnClickListener(this);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}

		MyBabyBean baby = getBaby(groupPosition);
		if (baby != null) {
			// Gender 1 or 0 picks the boy placeholder and any other value the girl one; the same
			// resource is passed for loading and for failure.
			int placeHolderResid = baby.gender == 1 || baby.gender == 0 ? R.drawable.default_avatar_boy
					: R.drawable.default_avatar_girl;
			ImageDisplayHelper.getInstance().displayImage(baby.avatar,
					holder.avatarView, placeHolderResid, placeHolderResid);
			if (baby.avatar == null) {
				holder.avatarView.setImageResource(placeHolderResid);
			}
			holder.nameView.setText(baby.name);
			holder.saveView.setTag(groupPosition);
			holder.cancelView.setTag(groupPosition);
			// Expanded rows get a grey background and show save/cancel; collapsed rows get white
			// and show the status icon instead.
			if (isExpanded) {
				convertView.setBackgroundColor(Color.parseColor("#f8f8f8"));
				holder.compileImg.setVisibility(View.GONE);
				holder.saveView.setVisibility(View.VISIBLE);
				holder.cancelView.setVisibility(View.VISIBLE);
			} else {
				convertView.setBackgroundColor(Color.parseColor("#ffffff"));
				holder.compileImg.setVisibility(View.VISIBLE);

				// okcompile marks a baby with a stored height or one saved in this session
				// (isForbitOperate); otherwise the add icon is shown.
				if (baby.physiology.height != 0) {
					holder.compileImg
							.setImageResource(R.drawable.okcompile);
				} else {
					if (baby.isForbitOperate) {
						holder.compileImg
								.setImageResource(R.drawable.okcompile);
					} else {
						holder.compileImg
								.setImageResource(R.drawable.add_icon);
					}
				}

				holder.saveView.setVisibility(View.GONE);
				holder.cancelView.setVisibility(View.GONE);
				if (!isExpanded) {
					// Dropping the drafts on collapse makes the next expansion reseed the hint
					// from the stored height.
					baby.tmpHeight = null;
					baby.tmpHeight1 = null;
				}
			}
		}

		return convertView;
	}

	@Override
	protected View bindChildView(final int groupPosition,
			final int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		ChildViewHolder holder = null;
		View itemView;
		int resid = R.layout.onechilditem;
		if (convertView == null) {
			holder = new ChildViewHolder();
			itemView = View.inflate(context, resid, null);
			holder.staminaNameView = (TextView) itemView
					.findViewById(R.id.staminaEvTvName);
			holder.inputView = (EditText) itemView
					.findViewById(R.id.staminaInputEt1);
			holder.unitView = (TextView) itemView
					.findViewById(R.id.staminaEvTvUnit);
			itemView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
			itemView = convertView;
		}
		// The child row's label and unit are fixed text, so every child row shows the same
		// measurement.
		holder.staminaNameView.setText("坐高");
		holder.unitView.setText("cm");
		MyBabyBean baby = babies.get(groupPosition);

		if (baby != null) {
			// An empty draft is seeded from the stored height as text, e.g. 120.5f becomes
			// "120.5", or with the input prompt string when the height is 0.
			if (TextUtils.isEmpty(baby.tmpHeight)) {
				String tmpHeight = baby.physiology.height == 0 ? context
						.getString(R.string.input) : baby.physiology.height
						+ "";
				baby.tmpHeight = tmpHeight;
			}
			// The field's text is cleared and the draft is shown only as a hint, so the user types
			// a fresh value over the current one.
			bindHeightInput(holder.inputView, groupPosition);
			holder.inputView.setHint(baby.tmpHeight);
			convertView = itemView;
		}

		return convertView;
	}

	@Override
	public void onClick(View v) {

		int resId = v.getId();
		// The tag is the group position written in bindGroupView.
		int groupPosition = (Integer) v.getTag();

		MyBabyBean baby = getBaby(groupPosition);
		if (baby == null) {
			return;
		}

		if (resId == R.id.save) {

			// Babies with and without a stored height are validated separately; in both cases
			// tmpHeight1 must parse to at least 1, so "." or "0.5" draws a toast and nothing is
			// saved, while "98" stores 98.0.
			if (baby.physiology.height != 0) {
				// An empty tmpHeight1 means nothing was typed since expansion, so the stored
				// height is kept and the user is asked for a change.
				if (TextUtils.isEmpty(baby.tmpHeight1)) {
					ToastUtil
							.show(context, context
									.getString(R.string.modificationcontent));
				} else {
					if (!TextUtils.isEmpty(baby.tmpHeight1)) {
						if (baby.tmpHeight1.equals(".")
								|| Float.parseFloat(baby.tmpHeight1) < 1) {
							ToastUtil
									.show(context, context
											.getString(R.string.heightandweightaltercontent));
							return;
						}
						baby.physiology.height = Float
								.parseFloat(baby.tmpHeight1);
					}
					// Focus is released from the child input before the group collapses and its
					// row goes away.
					View foucsView = listView.findFocus();
					if (foucsView != null) {
						foucsView.clearFocus();
					}
					// Marks the baby as saved so the collapsed row shows the okcompile icon.
					baby.isForbitOperate = true;
					listView.collapseGroup(groupPosition);
					// Hides the keyboard if it is showing; if it is already hidden it stays
					// hidden.
					toggleKeyboard();
				}
			} else {
				baby.tmpHeight.equals(context
						.getString(R.string.input));

				// Here "." is checked before parsing, and each rejection shows a toast and leaves
				// the group open.
				if (TextUtils.isEmpty(baby.tmpHeight1)) {
					ToastUtil.show(context, context
							.getString(R.string.babyinformationcontent1));
				} else {
					if (!baby.tmpHeight1.equals(".")) {
						if (Float.parseFloat(baby.tmpHeight1) < 1) {
							ToastUtil
									.show(context, context
											.getString(R.string.heightandweightaltercontent));
						} else {
							baby.physiology.height = Float
									.parseFloat(baby.tmpHeight1);
							View foucsView = listView.findFocus();
							if (foucsView != null) {
								foucsView.clearFocus();
							}
							baby.isForbitOperate = true;
							listView.collapseGroup(groupPosition);
							toggleKeyboard();
						}
					} else {
						ToastUtil
								.show(context, context
										.getString(R.string.heightandweightaltercontent));
					}
				}
			}
		} else if (resId == R.id.cancel) {
			// Cancel drops both the height and weight drafts but leaves physiology.height
			// unchanged, so the next expansion starts again from the stored value.
			View foucsView = listView.findFocus();
			if (foucsView != null) {
				foucsView.clearFocus();
			}
			baby.tmpHeight = null;
			baby.tmpWeight = null;
			baby.tmpHeight1 = null;
			baby.tmpWeight1 = null;

			listView.collapseGroup(groupPosition);
		}
	}

	@Override
	public void onSuccess(ResponseBuilder response) {

	}

	@Override
	public void onFailure(ResponseBuilder response) {

	}

	// Reuses the watcher kept in the tag so a recycled input has only one listener.
	private void bindHeightInput(EditText editText, int position) {
		// attachTo stores the watcher in the field's tag, which is how a recycled field's watcher
		// is found here.
		Object tag = editText.getTag();
		HeightInputWatcher watcher = null;
		if (tag instanceof HeightInputWatcher) {
			watcher = (HeightInputWatcher) tag;
			editText.removeTextChangedListener(watcher);
			watcher.setContext(context).setMaxLength(INPUT_LENGTH);
		}
		// Clearing happens while no watcher is attached, so the empty string never overwrites
		// tmpHeight or tmpHeight1.
		editText.setText("");
		if (watcher == null) {
			watcher = new HeightInputWatcher(context, INPUT_LENGTH);
		}
		// Updating the position makes a recycled field write into the baby now bound to it, not
		// the one it showed before.
		watcher.setPosition(position).attachTo(editText);
	}

	class HeightInputWatcher extends LengthLimitWatcher {
		/**
		 * Stays -1 until setPosition; afterTextChanged ignores edits while isValidPosition rejects
		 * the position.
		 */
		private int position = -1;
		private EditText editText;

		public HeightInputWatcher(Context context, int maxLength) {
			super(context, maxLength);
		}

		public HeightInputWatcher setPosition(int position) {
			this.position = position;
			return this;
		}

		public HeightInputWatcher attachTo(EditText editText) {
			this.editText = editText;
			if (this.editText != null) {
				this.editText.addTextChangedListener(this);
				this.editText.setTag(this);
			}
			return this;
		}

		@Override
		public void afterTextChanged(Editable editable) {
			super.afterTextChanged(editable);
			if (this.editText == null || !HeightExpandableAdapter.this.isValidPosition(position)) {
				return;
			}

			String value = this.editText.getText().toString();
			MyBabyBean baby = HeightExpandableAdapter.this.babies.get(position);
			// Only the staminaInputEt1 field writes back: tmpHeight keeps the hint in step across
			// rebinds, and tmpHeight1 is the value that save validates.
			if (this.editText.getId() == R.id.staminaInputEt1) {
				baby.tmpHeight = value;
				baby.tmpHeight1 = value;
			}
		}
	}

	private void toggleKeyboard() {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(listView.getWindowToken(), 0);
	}

	/**
	 * Holds the child row's views, kept in the row's tag so recycled rows skip the lookups.
	 */
	public class ChildViewHolder {
		public TextView staminaNameView;
		public EditText inputView;
		public TextView unitView;
	}
}
