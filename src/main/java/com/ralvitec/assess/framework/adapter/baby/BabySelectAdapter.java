/*
 * Shows each baby as a row with an avatar, name, checkbox, hint icon and questionnaire label, and
 * lets the user check several babies for evaluation. The adapter registers itself as the
 * ListView's item click listener. Row taps go through handleItemCheck to selectBaby or
 * deselectBaby, which keep three things in step: the isCheck flag on each MyBabyBean, the
 * checkedBabies list, and the first chosen age stage. Each change rewrites the host screen's
 * confirm button, so the context must be a SelecetorBabyActivity. getView then redraws rows from
 * the isCheck and isShowAlter flags stored on the beans.
 */
package com.ralvitec.assess.framework.adapter.baby;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvitec.assess.bean.servicebean.Baby;
import com.ralvitec.assess.bean.servicebean.MyBabyBean;
import com.ralvitec.assess.desk.adapter.BaseListAdapter;
import com.ralvitec.assess.framework.R;
import com.ralvitec.assess.framework.activity.SelecetorBabyActivity;
import com.ralvitec.assess.service.dialog.CustomDialog;
import com.ralvitec.assess.service.image.ImageDisplayHelper;
import com.ralvitec.assess.service.loading.DialogHelper;
import com.ralvitec.assess.service.toast.ToastUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class BabySelectAdapter extends BaseListAdapter
		implements AdapterView.OnItemClickListener {

	class BabyViewHolder {
		public TextView name;
		public TextView statusText;
		public CheckBox checkBox;
		public CircleImageView avatar;
		public ImageView hintImage;

	}

	/**
	 * -1 means no stage is locked. It takes the age_stage of the first baby checked and goes back
	 * to -1 when the last one is unchecked or clearSelection runs.
	 */
	private int selectedStage = -1;// 选中baby的年龄段
	/**
	 * Holds the beans in the order they were checked; its size is the count shown on the confirm
	 * button.
	 */
	private ArrayList<MyBabyBean> checkedBabies = new ArrayList<>();

	private int defaultColor;
	private int blueColor;
	private final String ageWarnHint;
	private String selectedTitleFormat;

	public BabySelectAdapter(Context context, ListView listview) {
		super(context);
		listview.setOnItemClickListener(this);
		// Used as a String.format pattern whose single argument is the checked count.
		selectedTitleFormat = context.getResources().getString(R.string.alert);
		blueColor = ContextCompat.getColor(context, R.color.blue1);
		defaultColor = ContextCompat.getColor(context, R.color.bt_default_selecetcolor);
		ageWarnHint = context.getString(R.string.hintcontent_ageWarn);
	}

	@Override
	public void setItems(List datas) {
		super.setItems(datas);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		BabyViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(this.context, R.layout.babylistitem, null);
			holder = new BabyViewHolder();
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.babyListCheckbox);
			holder.avatar = (CircleImageView) convertView.findViewById(R.id.babyImg);
			holder.avatar = (CircleImageView) convertView.findViewById(R.id.babyImg);
			holder.name = (TextView) convertView.findViewById(R.id.babyName);
			holder.hintImage = (ImageView) convertView.findViewById(R.id.hintImg);
			holder.statusText = (TextView) convertView.findViewById(R.id.babyStatusTextView);
			convertView.setTag(holder);
		} else {
			holder = (BabyViewHolder) convertView.getTag();
		}

		holder.checkBox.setTag(position);
		// The listener is replaced before setChecked runs below, so when a recycled row is
		// re-checked the new state goes into this position's bean, not into the bean the row
		// showed before.
		holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isCheck) {
				((MyBabyBean) items.get(position)).isCheck = isCheck;
			}
		});

		// 显示宝宝的信息：姓名，性别，年龄等。。
		MyBabyBean evalBaby = (MyBabyBean) getItem(position);
		// can_eval == 1 rows get the can_statusno background and never have their alert or image
		// flags set here; handleItemCheck also ignores taps on them.
		if (((Baby) items.get(position)).can_eval == 1) {
			holder.checkBox.setBackgroundResource(R.drawable.can_statusno);
		} else {
			// isShowAlter is only ever set to true here, so once a bean has had a notice or an age
			// warning its hint icon stays visible.
			if (((Baby) items.get(position)).notice == 1 || ((Baby) items.get(position)).age_warn == 1) {
				((MyBabyBean) items.get(position)).isShowAlter = true;
			}
			if (((Baby) items.get(position)).avatar != null) {
				((MyBabyBean) items.get(position)).isImage = true;
			}

			holder.checkBox.setBackgroundResource(R.drawable.ic_checkbox_false);
		}
		int avatarResouce;
		// Gender 0 and gender 1 both use the boy placeholder; any other value uses the girl
		// placeholder.
		if (((Baby) items.get(position)).gender == 1 || ((Baby) items.get(position)).gender == 0) {
			avatarResouce = R.drawable.default_avatar_boy;

		} else {
			avatarResouce = R.drawable.default_avatar_girl;
		}
		ImageDisplayHelper.getInstance().displayImage(((Baby) items.get(position)).avatar,
				holder.avatar, avatarResouce, avatarResouce);//加载用户头像

		if (((Baby) items.get(position)).avatar == null) {
			holder.avatar.setImageResource(avatarResouce);
		}

		holder.hintImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showAgeWarning(position);
			}
		});
		holder.hintImage.setVisibility(((MyBabyBean) items.get(position)).isShowAlter == true ?
				View.VISIBLE :
				View.GONE);
		holder.checkBox.setChecked(((MyBabyBean) items.get(position)).isCheck);
		// This overrides the background chosen above, so a checked row shows the checked box
		// whatever its can_eval.
		if (((MyBabyBean) items.get(position)).isCheck) {
			holder.checkBox.setBackgroundResource(R.drawable.ic_checkbox_true);
		}
		// The highlighted name color is used only for age-warned babies whose can_eval is not 1.
		if (((Baby) items.get(position)).age_warn == 1 && ((Baby) items.get(position)).can_eval != 1) {
			holder.name.setTextColor(context.getResources().getColor(R.color.text_color_a));
			holder.name.setText(((Baby) items.get(position)).name);

		} else {
			holder.name.setTextColor(context.getResources().getColor(R.color.color_text_69));
			holder.name.setText(((Baby) items.get(position)).name);

		}
		//问卷调查提醒
		if (evalBaby.questionnaire_notice == 1) {
			holder.statusText.setText(context.getString(R.string.questionnaire));
			if (((Baby) items.get(position)).can_eval == 1) {
				holder.statusText.setVisibility(View.GONE);
			} else {
				holder.statusText.setVisibility(View.VISIBLE);
			}
		} else {
			holder.statusText.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * age_warn 1 always gives the age warning, filled with name and age_warn_days, whatever notice
	 * is. age_warn 0 with notice 1 gives the name followed by the trimmed general hint. Any other
	 * pair, such as 0 and 0, shows no dialog.
	 */
	private void showAgeWarning(int position) {
		if (((Baby) items.get(position)).age_warn == 1
				&& ((Baby) items.get(position)).notice != 1) {
			showDialog(String.format(ageWarnHint, ((MyBabyBean) items.get(position)).name, ((MyBabyBean) items.get(position)).age_warn_days));
		} else if (((Baby) items.get(position)).age_warn == 0 && ((Baby) items.get(position)).notice == 1) {
			showDialog(((MyBabyBean) items.get(position)).name + context.getString(R.string.hintcontent).trim());
		} else if (((Baby) items.get(position)).age_warn == 1 && ((Baby) items.get(position)).notice == 1) {
			showDialog(String.format(ageWarnHint, ((MyBabyBean) items.get(position)).name, ((MyBabyBean) items.get(position)).age_warn_days));
		}
	}

	private void showDialog(String hintMessage) {

		CustomDialog alertDialog = DialogHelper.getInstance().createMessageDialog(context, context.getString(R.string.hintcontenttitle).trim(), hintMessage);
		alertDialog.setOkButton(Color.parseColor("#00b8fc"), context.getString(R.string.okcontent));
		alertDialog.show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		handleItemCheck(view, position);
	}

	private void handleItemCheck(View view, int position) {
		// The list has a footer, so a tap on it reports position == items.size(); that tap is
		// ignored here.
		if (position < items.size()) {
			// Only can_eval == 0 rows can be toggled, and the row's current CheckBox state decides
			// between unchecking and checking.
			if (((MyBabyBean) items.get(position)).can_eval == 0)
			{
				CheckBox tempCheckBox = (CheckBox) view.findViewById(R.id.babyListCheckbox);
				if (tempCheckBox != null) {
					if (tempCheckBox.isChecked()) {
						deselectBaby(position);
					} else {
						// Example: checking a stage 2 baby first locks selectedStage to 2. Another
						// stage 2 baby is then added, while a stage 3 baby is refused with a toast
						// until every stage 2 baby is unchecked.
						if (selectedStage == -1) {
							selectedStage = ((MyBabyBean) items.get(position)).age_stage;
							selectBaby(position);
						} else if (selectedStage == ((MyBabyBean) items.get(position)).age_stage) {

							selectBaby(position);
						} else {
							ToastUtil.show(context, context.getString(R.string.selecetBabyalike));
						}
					}
				}
			}
		}
	}

	private void selectBaby(int position) {
		((MyBabyBean) items.get(position)).isCheck = true;
		// There is no duplicate check here; a row reaches this path only while its box shows
		// unchecked.
		checkedBabies.add(((MyBabyBean) items.get(position)));
		((SelecetorBabyActivity) context).setSureButton(String.format(selectedTitleFormat, checkedBabies.size()), blueColor);
		notifyDataSetChanged();
	}

	private void deselectBaby(int position) {
		((MyBabyBean) items.get(position)).isCheck = false;
		// List.remove(Object) drops the first element equal to this bean, which is the one
		// selectBaby stored.
		checkedBabies.remove(items.get(position));
		notifyDataSetChanged();
		// At zero the button's default text and color come back and the stage lock is released;
		// otherwise the button shows the new count.
		if (checkedBabies.size() == 0) {//恢复按钮默认文字
			((SelecetorBabyActivity) context).setSureButton(context.getString(R.string.startTopic), defaultColor);
			selectedStage = -1;//重置选中年龄段
		} else
			((SelecetorBabyActivity) context).setSureButton(String.format(selectedTitleFormat, checkedBabies.size()), blueColor);
	}

	public ArrayList<MyBabyBean> getSelectedBabies() {
		// Returns the live list, so later taps and clearSelection change what a caller already
		// holds.
		return checkedBabies;
	}

	/**
	 * Resets only the adapter's own tracking and the button; the isCheck flags on the beans are
	 * not changed here.
	 */
	public void clearSelection() {
		selectedStage = -1;
		checkedBabies.clear();
		((SelecetorBabyActivity) context).setSureButton(context.getString(R.string.startTopic), defaultColor);
	}
}
