/*
 * Binds each VisibleInfo entry to a row holding an avatar and a trimmed name. The items list and
 * inflater come from BaseListAdapter. Rows are recycled through a VisibleHolder stored in the view
 * tag.
 */
package com.ralvitec.assess.practiceplan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvitec.assess.practiceplan.R;
import com.ralvitec.assess.practiceplan.bean.VisibleInfo;
import com.ralvitec.assess.service.adapter.BaseListAdapter;
import com.ralvitec.assess.service.image.ImageDisplayHelper;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Lists the people an item is visible to, using items and inflater from CommonListAdapter.
 */
public class VisibleInfoAdapter extends BaseListAdapter<VisibleInfo> {

    public VisibleInfoAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VisibleHolder holder;
        if (convertView == null) {
            holder = new VisibleHolder();
            convertView = inflater.inflate(R.layout.visible_item, null);
            holder.avatar = (CircleImageView) convertView.findViewById(R.id.visible_item_icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.visible_item_name);
            convertView.setTag(holder);
        } else {
            holder = (VisibleHolder) convertView.getTag();
        }
        final VisibleInfo info = items.get(position);
        int default_photo;
        // Gender 2 selects the girl default and any other value the boy default.
        if (info.gender == 2) {
            default_photo = R.drawable.default_avatar_girl;
        } else {
            default_photo = R.drawable.default_avatar_boy;
        }
        // A null or empty avatar string skips the image request and shows the default directly;
        // otherwise the default covers both loading and failure.
        if (!TextUtils.isEmpty(info.avatar)) {
            ImageDisplayHelper.getInstance().displayImage(info.avatar, holder.avatar, default_photo, default_photo);
        } else {
            holder.avatar.setImageResource(default_photo);
        }


        // Leading and trailing whitespace is trimmed from the name before display, so name must
        // not be null.
        holder.nameView.setText(info.name.trim());
        return convertView;
    }

    class VisibleHolder {
        CircleImageView avatar;
        TextView nameView;
    }
}
