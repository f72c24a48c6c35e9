/*
 * Backs a checkable list of children for SelecetorBabyActivity. getView binds each MyBabyBean row
 * (avatar, name colour, warning icon, last-evaluation text) and copies its isCheck flag into the
 * row's checkbox. A row tap reaches onItemClick, which flips the flag, keeps checkedBabies in step
 * and relabels the activity's confirm button with the selected count before the list is redrawn.
 * The context passed in must be a SelecetorBabyActivity, because every selection change casts it
 * to call setSureButton. After the items are replaced, refreshCheckedList rebuilds checkedBabies
 * from the items' flags so the list and the button agree.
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
 * 被评测者选择列表适配器
 */
public class BabyListAdapter2 extends BaseListAdapter implements AdapterView.OnItemClickListener {

    /**
     * Selected children in the order they were picked; filled by checkItem and refreshCheckedList
     * and handed out as the same object by getCheckedBabies.
     */
    private ArrayList<MyBabyBean> checkedBabies = new ArrayList<MyBabyBean>();

    private String checkedFormat;
    private int checkedColor;
    private int uncheckedColor;
    private String ageWarnHint;

    /**
     * Registers this adapter as the list's row-click handler and reads the button label format and
     * both colours once, so later selection changes only have to format the count.
     */
    public BabyListAdapter2(Context context, ListView listView) {
        super(context);
        listView.setOnItemClickListener(this);
        checkedFormat = context.getResources().getString(R.string.alert1);
        checkedColor = ContextCompat.getColor(context, R.color.blue1);
        uncheckedColor = ContextCompat.getColor(context, R.color.bt_default_selecetcolor);
        ageWarnHint = context.getString(R.string.hintcontent_ageWarn);
    }

    @Override
    public void setItems(List data) {
        super.setItems(data);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        BabyViewHolder holder;
        final MyBabyBean item;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.babylistitem, null);
            holder = new BabyViewHolder();
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.babyListCheckbox);
            holder.statusView = (TextView) convertView.findViewById(R.id.babyStatusTextView);
            holder.avatar = (CircleImageView) convertView.findViewById(R.id.babyImg);
            holder.nameView = (TextView) convertView.findViewById(R.id.babyName);
            holder.warnIcon = (ImageView) convertView.findViewById(R.id.hintImg);
            convertView.setTag(holder);
        } else {
            holder = (BabyViewHolder) convertView.getTag();
        }
        item = (MyBabyBean) getItem(position);

        holder.checkBox.setTag(position);
        // The listener is replaced before setChecked below, so a recycled row never writes into
        // the item it showed before; setChecked then only writes the item's own flag back to it.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ((MyBabyBean) items.get(position)).isCheck = isChecked;
            }
        });
        // Starts from the unchecked background and switches it only for checked items, so a
        // recycled row never keeps another row's checked look.
        holder.checkBox.setBackgroundResource(R.drawable.ic_checkbox_false);
        int avatarRes;

        // Gender 0 and 1 both get the boy placeholder; any other value gets the girl placeholder.
        if (((Baby) items.get(position)).gender == 1 || ((Baby) items.get(position)).gender == 0)
            avatarRes = R.drawable.default_avatar_boy;
        else
            avatarRes = R.drawable.default_avatar_girl;
        ImageDisplayHelper.getInstance().displayImage(((Baby) items.get(position)).avatar, holder.avatar, avatarRes, avatarRes);

        // When there is no avatar the placeholder is also set directly on the view.
        if (((Baby) items.get(position)).avatar == null)
            holder.avatar.setImageResource(avatarRes);

        holder.checkBox.setChecked(((MyBabyBean) items.get(position)).isCheck);

        if (((MyBabyBean) items.get(position)).isCheck)
            holder.checkBox.setBackgroundResource(R.drawable.ic_checkbox_true);

        //当notice为1或age_warn为1时，说明此宝贝需要提示
        if (((Baby) items.get(position)).notice == 1 || ((Baby) items.get(position)).age_warn == 1) {
            ((MyBabyBean) items.get(position)).isShowAlter = true;
        }
        // The name turns text_color_a only when age_warn is 1 and can_eval is not 1; every other
        // row gets the normal colour, which also resets recycled rows.
        if (((Baby) items.get(position)).age_warn == 1 && ((Baby) items.get(position)).can_eval != 1) {
            holder.nameView.setTextColor(context.getResources().getColor(R.color.text_color_a));
            holder.nameView.setText(((Baby) items.get(position)).name);
        } else{
            holder.nameView.setTextColor(context.getResources().getColor(R.color.color_text_69));
            holder.nameView.setText(((Baby) items.get(position)).name);
        }

        // Fills the age-warning text with the child's name and then age_warn_days, in that order,
        // and shows it in a one-button dialog.
        holder.warnIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String hint = ((MyBabyBean) items.get(position)).age_warn_days;
                showDialog(String.format(ageWarnHint, ((MyBabyBean) items.get(position)).name, hint));
            }
        });

        // Shows the last evaluation date followed by a fixed suffix; the line is hidden when there
        // is no date, so a recycled row does not keep another child's text.
        if (!TextUtils.isEmpty(item.lasted_eval_date)) {
            holder.statusView.setText(item.lasted_eval_date + context.getString(R.string.sports_test_true));
            holder.statusView.setVisibility(View.VISIBLE);
        } else {
            holder.statusView.setVisibility(View.GONE);
        }

        return convertView;
    }

    class BabyViewHolder {
        public CheckBox checkBox;
        public TextView statusView;
        public TextView nameView;
        public CircleImageView avatar;
        public ImageView warnIcon;
    }

    private void showDialog(String hint) {
        CustomDialog dialog = DialogHelper.getInstance().createMessageDialog(
                context,
                context.getString(R.string.hintcontenttitle).trim(),
                hint
        );
        dialog.setOkButton(Color.parseColor("#00b8fc"), context.getString(R.string.okcontent));
        dialog.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        toggleCheck(view, position);
    }

    /**
     * Decides the direction from the clicked row's checkbox, not from the item flag. Positions at
     * or past the item count, such as footer rows, are ignored, and so are rows without the
     * checkbox.
     */
    private void toggleCheck(View view, int position) {
        if (position < items.size()) {
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.babyListCheckbox);
            if (checkBox != null) {
                if (checkBox.isChecked()) {
                    uncheckItem(position);
                } else {
                    checkItem(position);
                }
            }
        }
    }

    /**
     * Example: with two children already selected, tapping a third adds it and the button shows
     * checkedFormat filled with 3 in checkedColor; notifyDataSetChanged then redraws the checkbox
     * backgrounds.
     */
    private void checkItem(int position) {
        ((MyBabyBean) items.get(position)).isCheck = true;
        checkedBabies.add((MyBabyBean) items.get(position));
        ((SelecetorBabyActivity) context).setSureButton(String.format(checkedFormat, checkedBabies.size()), checkedColor);
        notifyDataSetChanged();
    }

    private void uncheckItem(int position) {
        ((MyBabyBean) items.get(position)).isCheck = false;
        // Removes the child by equality. When none remain, the button goes back to the plain
        // confirm label in uncheckedColor.
        checkedBabies.remove(items.get(position));
        if (checkedBabies.size() == 0) {
            ((SelecetorBabyActivity) context).setSureButton(context.getString(R.string.sure), uncheckedColor);
        } else {
            ((SelecetorBabyActivity) context).setSureButton(String.format(checkedFormat, checkedBabies.size()), checkedColor);
        }
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the selection from each item's isCheck flag, skipping null entries, then sets the
     * button the same way checkItem and uncheckItem do.
     */
    public void refreshCheckedList() {
        checkedBabies.clear();
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                MyBabyBean item = ((MyBabyBean) items.get(i));
                if (item != null && item.isCheck) {
                    checkedBabies.add(item);
                }
            }
        }
        if (checkedBabies.size() == 0) {
            ((SelecetorBabyActivity) context).setSureButton(context.getString(R.string.sure), uncheckedColor);
        } else {
            ((SelecetorBabyActivity) context).setSureButton(String.format(checkedFormat, checkedBabies.size()), checkedColor);
        }
    }

    /**
     * Returns the adapter's own list, so later taps change what the caller holds.
     */
    public ArrayList<MyBabyBean> getCheckedBabies() {
        return checkedBabies;
    }

}
