/*
 * Fills a ListView with MyBabyBean rows, using the same item layout as the recycler-based baby
 * list. Each row holds a name, an avatar with a gender fallback and a check box whose state is
 * written back into the bean's isCheck. Rows are recycled through a BabyHolder stored as the view
 * tag, so the child views are looked up once per inflated row. setBabies swaps the whole list and
 * asks the view to redraw.
 */
package com.ralvitec.assess.practiceplan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvitec.assess.bean.servicebean.MyBabyBean;
import com.ralvitec.assess.practiceplan.R;
import com.ralvitec.assess.service.image.ImageDisplayHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class BabySelectAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<MyBabyBean> babies;

    public BabySelectAdapter(Context context, ArrayList<MyBabyBean> babies) {
        this.context = context;
        this.babies = babies;
    }

    public void setBabies(ArrayList<MyBabyBean> babies) {
        this.babies = babies;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getView is never asked for an index into it.
        return babies == null ? 0 : babies.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BabyHolder holder;
        // Only a fresh inflation looks up the child views; a recycled row reuses the holder kept
        // in its tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.ac_visible_status_item, null);
            holder = new BabyHolder();
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.ck_checkBox);
            holder.avatarView = (CircleImageView) convertView.findViewById(R.id.babyImgPad);
            holder.nameView = (TextView) convertView.findViewById(R.id.babyName);
            convertView.setTag(holder);
        } else {
            holder = (BabyHolder) convertView.getTag();
        }

        final MyBabyBean baby = babies.get(position);
        holder.checkBox.setTag(position);
        // A new listener is attached on every bind before setChecked. A recycled box therefore
        // stops updating the bean it showed earlier and tracks this position's bean instead.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                baby.isCheck = isChecked;
            }
        });

        int defaultdrawable;
        // Gender 0 or 1 picks the boy avatar and any other value the girl avatar; the same
        // resource is used while loading and on failure.
        if (baby.gender == 0 || baby.gender == 1) {
            defaultdrawable = R.drawable.ic_avatar_boy;
        } else {
            defaultdrawable = R.drawable.ic_avatar_girl;
        }

        ImageDisplayHelper.getInstance().displayImage(baby.avatar, holder.avatarView, defaultdrawable, defaultdrawable);
        // With no avatar URL, the default is also set directly on the view.
        if (baby.avatar == null) {
            holder.avatarView.setImageResource(defaultdrawable);
        }

        holder.checkBox.setChecked(baby.isCheck);
        if (baby.isCheck) {
            holder.checkBox.setBackgroundResource(R.drawable.ic_checkbox_true);
        } else {
            holder.checkBox.setBackgroundResource(R.drawable.ic_checkbox_false);
        }
        holder.nameView.setText(baby.name);
        return convertView;
    }

    class BabyHolder {
        public ImageView icon;
        public TextView nameView;
        public CheckBox checkBox;
        public CircleImageView avatarView;
    }
}
