/*
 * A vertical, centred, clickable layout built in code: a square avatar above a centred name, with
 * one drawable resource as its background. There is no XML layout behind it, so callers fill the
 * two child views through the getters.
 */
package com.ralvitec.assess.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvitec.assess.R;
import com.ralvitec.assess.common.widget.CheckedLinearLayout;

/**
 * One role button of a kindergarten row (item_my_role): an avatar above the role's name, checked
 * when it is the current role.
 */
public class RoleTypeView extends CheckedLinearLayout {

    private ImageView avatarView;
    private TextView roleNameView;

    public RoleTypeView(Context context) {
        this(context, null);
    }

    public RoleTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setClickable(true);
        setBackgroundResource(R.drawable.bg_role_type_view);
        // 48 dp converted to pixels for the avatar's width and height, e.g. 144 px at density 3.
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        avatarView = new ImageView(context);
        addView(avatarView, new LayoutParams(size, size));
        roleNameView = new TextView(context);
        roleNameView.setGravity(Gravity.CENTER);
        addView(roleNameView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * These views are created in code, so callers reach them through the getters rather than by
     * id.
     */
    public TextView getRoleNameView() {
        return roleNameView;
    }

    public ImageView getAvatarView() {
        return avatarView;
    }
}
