package com.ralvitec.assess.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvitec.assess.R;

/**
 * One role button of a kindergarten row (item_my_role): an avatar above the role's name, checked
 * when it is the current role.
 */
public class RoleTypeView extends LinearLayout implements Checkable {

    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    private boolean checked;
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
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        avatarView = new ImageView(context);
        addView(avatarView, new LayoutParams(size, size));
        roleNameView = new TextView(context);
        roleNameView.setGravity(Gravity.CENTER);
        addView(roleNameView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public TextView getRoleNameView() {
        return roleNameView;
    }

    public ImageView getAvatarView() {
        return avatarView;
    }

    @Override
    public void setChecked(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (checked) {
            mergeDrawableStates(state, CHECKED_STATE_SET);
        }
        return state;
    }
}
