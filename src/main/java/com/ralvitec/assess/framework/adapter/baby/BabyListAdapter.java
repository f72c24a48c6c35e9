/*
 * Displays a ListView of selectable babies, each row showing a checkbox, avatar, name, optional
 * status text and an optional age-warning icon. It keeps selectedBabies in step with each bean's
 * isCheck flag. Item clicks, which the constructor routes to this adapter, toggle selection,
 * update the list and relabel the hosting SelecetorBabyActivity's confirm button with the count.
 * refreshSelection rebuilds the selection from the isCheck flags after the items change. The
 * context must be a SelecetorBabyActivity, because every selection change casts it.
 */
package com.ralvitec.assess.framework.adapter.baby;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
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

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 宝贝列表适配器
 */
public class BabyListAdapter extends BaseListAdapter implements AdapterView.OnItemClickListener {

    /**
     * Holds the same bean objects as items; getSelectedBabies hands out this live list.
     */
    private ArrayList<MyBabyBean> selectedBabies = new ArrayList<MyBabyBean>();
    /**
     * Format string that receives the number of selected babies for the confirm button's label.
     */
    private String alertFormat;
    private int highlightColor;
    private int defaultButtonColor;
    private String ageWarnHint;

    public BabyListAdapter(Context context, ListView listView) {
        super(context);
        listView.setOnItemClickListener(this);
        alertFormat = context.getResources().getString(R.string.alert1);
        // The highlight color applies while at least one baby is selected; the default button
        // color applies when none is.
        highlightColor = ContextCompat.getColor(context, R.color.blue1);
        defaultButtonColor = ContextCompat.getColor(context, R.color.bt_default_selecetcolor);
        // Format string filled with the baby's name and age_warn_days for the warning dialog.
        ageWarnHint = context.getString(R.string.hintcontent_ageWarn);
    }

    @Override
    public void setItems(List data) {
        // Only delegates; selectedBabies is not rebuilt here, which is what refreshSelection does.
        super.setItems(data);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.babylistitem, null);
            holder = new ViewHolder();
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.babyListCheckbox);
            holder.statusView = (TextView) convertView.findViewById(R.id.babyStatusTextView);
            holder.avatarView = (CircleImageView) convertView.findViewById(R.id.babyImg);
            holder.nameView = (TextView) convertView.findViewById(R.id.babyName);
            holder.alertIcon = (ImageView) convertView.findViewById(R.id.hintImg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MyBabyBean item = (MyBabyBean) getItem(position);
        holder.checkBox.setTag(position);
        // A new listener replaces the old one on every bind, so a recycled checkbox writes to the
        // bean at its current position. It is installed before setChecked below, so that call only
        // writes back the bean's own value.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ((MyBabyBean) items.get(position)).isCheck = isChecked;
            }
        });

        // The background is reset to unchecked first and switched below only for checked beans,
        // since a recycled row may still show the checked drawable.
        holder.checkBox.setBackgroundResource(R.drawable.ic_checkbox_false);

        int imgRes = 0;
        // Gender 0 or 1 selects the boy avatar and any other value selects the girl avatar.
        if (((Baby) items.get(position)).gender == 1 || ((Baby) items.get(position)).gender == 0) {
            imgRes = R.drawable.default_avatar_boy;
        } else {
            imgRes = R.drawable.default_avatar_girl;
        }
        ImageDisplayHelper.getInstance().displayImage(((Baby) items.get(position)).avatar, holder.avatarView, imgRes, imgRes);

        // 头像处理
        if (((Baby) items.get(position)).avatar == null) {
            holder.avatarView.setImageResource(imgRes);
        }
        holder.checkBox.setChecked(((MyBabyBean) items.get(position)).isCheck);
        if (((MyBabyBean) items.get(position)).isCheck) {
            holder.checkBox.setBackgroundResource(R.drawable.ic_checkbox_true);
        }
        // 判断是否有提示
        if (((Baby) items.get(position)).notice == 1 || ((Baby) items.get(position)).age_warn == 1) {
            ((MyBabyBean) items.get(position)).isShowAlter = true;
        }

        // A baby with an age warning that cannot be evaluated (can_eval not 1) gets text_color_a;
        // every other baby gets color_text_69.
        if (((Baby) items.get(position)).age_warn == 1 && ((Baby) items.get(position)).can_eval != 1) {
            holder.nameView.setTextColor(context.getResources().getColor(R.color.text_color_a));
            holder.nameView.setText(((Baby) items.get(position)).name);
        } else {
            holder.nameView.setTextColor(context.getResources().getColor(R.color.color_text_69));
            holder.nameView.setText(((Baby) items.get(position)).name);
        }

        holder.alertIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads the bean at click time to fill the warning text with its name and
                // age_warn_days.
                String age_warn_days = ((MyBabyBean) items.get(position)).age_warn_days;
                showAgeWarnDialog(String.format(ageWarnHint, ((MyBabyBean) items.get(position)).name, age_warn_days));
            }
        });

        // isShowAlter is set just above when notice or age_warn is 1, and here it controls whether
        // the icon shows.
        holder.alertIcon.setVisibility(((MyBabyBean) items.get(position)).isShowAlter ? View.VISIBLE : View.GONE);

        // Status text appears only when both created_str and status are non-empty; the two strings
        // are joined with no separator.
        if (!TextUtils.isEmpty(item.created_str) && !TextUtils.isEmpty(item.status)) {
            holder.statusView.setText(item.created_str + item.status);
            holder.statusView.setVisibility(View.VISIBLE);
        } else {
            holder.statusView.setVisibility(View.GONE);
        }

        return convertView;
    }

    private void showAgeWarnDialog(String message) {
        CustomDialog customDialog = DialogHelper.getInstance().createMessageDialog(context, context.getString(R.string.hintcontenttitle).trim(), message);
        customDialog.setOkButton(Color.parseColor("#00b8fc"), context.getString(R.string.okcontent));
        customDialog.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        handleItemClick(view, position);
    }

    private void handleItemClick(View view, int position) {
        // Positions at or beyond items.size() are ignored.
        if (position < items.size()) {
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.babyListCheckbox);
            if (checkBox != null) {
                // The clicked row's checkbox state, not the bean, decides whether this click
                // selects or deselects.
                if (checkBox.isChecked()) {
                    deselectBaby(position);
                } else {
                    selectBaby(position);
                }
            }
        }
    }

    private void selectBaby(int position) {
        ((MyBabyBean) items.get(position)).isCheck = true;
        MyBabyBean bean = (MyBabyBean) items.get(position);
        // Appends the bean and passes the new count into alertFormat for the button label.
        selectedBabies.add(bean);
        ((SelecetorBabyActivity) context).setSureButton(String.format(alertFormat, selectedBabies.size()), highlightColor);
        notifyDataSetChanged();
    }

    private void deselectBaby(int position) {
        ((MyBabyBean) items.get(position)).isCheck = false;
        Object bean = items.get(position);
        // Removes the first entry equal to the bean.
        selectedBabies.remove(bean);
        // When nothing is left selected, the button returns to the plain "sure" label in the
        // default color.
        if (selectedBabies.size() == 0) {
            ((SelecetorBabyActivity) context).setSureButton(context.getString(R.string.sure), defaultButtonColor);
        } else {
            ((SelecetorBabyActivity) context).setSureButton(String.format(alertFormat, selectedBabies.size()), highlightColor);
        }
        notifyDataSetChanged();
    }

    class ViewHolder {
        public CheckBox checkBox;
        public TextView nameView;
        public CircleImageView avatarView;
        public ImageView alertIcon;
        public TextView statusView;
    }

    /**
     * Rebuilds selectedBabies from the beans whose isCheck is true, skipping null entries, then
     * relabels the confirm button using the same zero and non-zero rules as deselectBaby.
     */
    public void refreshSelection() {
        selectedBabies.clear();
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                MyBabyBean bean = (MyBabyBean) items.get(i);
                if (bean != null) {
                    if (bean.isCheck) {
                        selectedBabies.add(bean);
                    }
                }
            }
        }

        if (selectedBabies.size() == 0) {
            ((SelecetorBabyActivity) context).setSureButton(context.getString(R.string.sure), defaultButtonColor);
        } else {
            ((SelecetorBabyActivity) context).setSureButton(String.format(alertFormat, selectedBabies.size()), highlightColor);
        }
    }

    public ArrayList<MyBabyBean> getSelectedBabies() {
        return selectedBabies;
    }
}
