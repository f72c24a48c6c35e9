/*
 * Binds a list of babies to rows with a checkbox, round avatar, name, warning icon and status
 * text. Each item is read both as a Baby and as a MyBabyBean, so every entry must satisfy both
 * casts. Checking a box writes isCheck back into the item. Tapping the warning icon opens a
 * message dialog whose text depends on age_warn and notice.
 */
package com.ralvitec.assess.babypad.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvitec.assess.babypad.R;
import com.ralvitec.assess.babypad.bean.MyBabyBean;
import com.ralvitec.assess.bean.servicebean.Baby;
import com.ralvitec.assess.desk.adapter.BaseListAdapter;
import com.ralvitec.assess.service.dialog.CustomDialog;
import com.ralvitec.assess.service.image.ImageDisplayHelper;
import com.ralvitec.assess.service.loading.DialogHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class BabyListAdapter extends BaseListAdapter {

	private String itemTitle;
	/**
	 * Filled in showAgeWarning with the baby's name and age_warn_days.
	 */
	private final String ageWarnFormat;

	public BabyListAdapter(Context context) {
		super(context);
		ageWarnFormat = context.getResources().getString(R.string.hintcontent_ageWarn_pad);
	}

    @Override
    public void setItems(List datas) {
        Log.i("PLUM",datas.size()+"---------");
        // A copy: the controller hands the same list in again after each choice.
        super.setItems(new ArrayList(datas));
    }

    @Override
	public View getView(final int position, View convertView,
						   ViewGroup arg2) {
        Log.i("PLUM", items.size()+"aaaaaaaaaaaa");
		ViewHolder holder = null;
		if (null ==  convertView) {
			convertView = View.inflate(this.context, R.layout.babylistitempad,
					null);
			holder = new ViewHolder();
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.babyListCheckboxPad);
			holder.avatarImage = (CircleImageView) convertView
					.findViewById(R.id.babyImgPad);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.babyNamePad);
			holder.warnImage = (ImageView)convertView
					.findViewById(R.id.hintImg);
			holder.statusText = (TextView) convertView
					.findViewById(R.id.babyStatusTextViewPad);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.checkBox.setTag(position);
		// The listener is replaced before setChecked below, so on a recycled row the check state
		// goes to this position's item, not the previous one; setChecked then fires it with the
		// item's own value.
		holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				((MyBabyBean)items.get(position)).isCheck = isChecked;
			}
		});

		// can_eval 1 gets the can-status background; otherwise notice or age_warn sets
		// isShowAlter, which this method never clears.
		if(((Baby)items.get(position)).can_eval == 1){
			holder.checkBox.setBackgroundResource(R.drawable.pad_can_statusno);
		}else{
			if(((Baby)items.get(position)).notice == 1 || ((Baby)items.get(position)).age_warn == 1){
				((MyBabyBean)items.get(position)).isShowAlter = true;
			}
			holder.checkBox.setBackgroundResource(R.drawable.pad_checkbox_false);
		}

		holder.warnImage.setVisibility( ((MyBabyBean)items.get(position)).isShowAlter ? View.VISIBLE : View.GONE );

		// Gender 0 or 1 gives the boy avatar and any other value the girl avatar; it serves as
		// placeholder, error image and fallback for a null avatar.
		int defaultIconId = (((Baby)items.get(position)).gender == 0 || ((Baby)items.get(position)).gender == 1 ? R.drawable.default_avatar_boy_pad : R.drawable.default_avatar_girl_pad);

		ImageDisplayHelper.getInstance().displayImage(((Baby)items.get(position)).avatar,holder.avatarImage,defaultIconId, defaultIconId);
		if (((Baby)items.get(position)).avatar == null) {
			holder.avatarImage.setImageResource(defaultIconId);
		}

		// A checked item replaces the background chosen above with the checked drawable.
		holder.checkBox.setChecked(((MyBabyBean)items.get(position)).isCheck);
		if(((MyBabyBean)items.get(position)).isCheck){
			holder.checkBox.setBackgroundResource(R.drawable.pad_checkbox_true);
		}

		// The highlight colour needs age_warn 1 with can_eval not 1; both branches set the same
		// name.
		if(((Baby)items.get(position)).age_warn == 1 && ((Baby)items.get(position)).can_eval != 1){
			holder.nameText.setTextColor(this.context.getResources().getColor(R.color.text_color_a_pad));
			holder.nameText.setText(((Baby)items.get(position)).name);
		}else{
			holder.nameText.setTextColor(this.context.getResources().getColor(R.color.color_pad_text_69));
			holder.nameText.setText(((Baby)items.get(position)).name);
		}

		holder.warnImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			showAgeWarning(position);
			}
		});

		// The questionnaire text shows only when questionnaire_notice is 1 and can_eval is not 1.
		if(((MyBabyBean)items.get(position)).questionnaire_notice == 1){
			holder.statusText.setText(context.getString(R.string.questionnaire_pad));
			if(((Baby)items.get(position)).can_eval != 1){
				holder.statusText.setVisibility(View.VISIBLE);
			}else{
				holder.statusText.setVisibility(View.GONE);
			}
		}else{
			holder.statusText.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		public CheckBox checkBox;
		public ImageView warnImage;
		public CircleImageView avatarImage;
		public TextView nameText;
		public TextView statusText;
	}

	/**
	 * age_warn 1 shows the formatted age warning whatever notice holds; age_warn 0 with notice 1
	 * shows the name followed by dialog_content; any other mix, such as both 0, shows nothing.
	 */
	private void showAgeWarning(int position)
	{
		if (((Baby)items.get(position)).age_warn == 1 && ((Baby)items.get(position)).notice != 1) {
			showDialog(String.format(ageWarnFormat,
					((MyBabyBean) items.get(position)).name,
					((MyBabyBean) items.get(position)).age_warn_days));
		} else if (((Baby)items.get(position)).age_warn == 0 && ((Baby)items.get(position)).notice == 1){
			showDialog(((MyBabyBean) items.get(position)).name
					+ context.getString(R.string.dialog_content).trim());
		}else if (((Baby)items.get(position)).age_warn == 1 && ((Baby)items.get(position)).notice == 1){
			showDialog(String.format(ageWarnFormat,
					((MyBabyBean) items.get(position)).name,
					((MyBabyBean) items.get(position)).age_warn_days));
		}
	}

	/**
	 * Builds a message dialog titled with dialog_title and an OK button coloured #00b8fc.
	 */
	private void showDialog(String content) {
		CustomDialog dialog = DialogHelper.getInstance().createMessageDialog(this.context,
				this.context.getString(R.string.dialog_title).trim(), content);
		dialog.setOkButton(Color.parseColor("#00b8fc"), this.context.getString(R.string.dialog_button));
		dialog.show();
	}
}
