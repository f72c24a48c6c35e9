/*
 * Shows RoleType items as a single-choice list of localized role labels. Parent and director types
 * map to their own strings, and every other type shows the teacher label.
 */
package com.ralvitec.assess.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvitec.assess.R;
import com.ralvitec.assess.bean.servicebean.RoleType;
import com.ralvitec.assess.bean.servicebean.UserRole;
import com.ralvitec.assess.service.adapter.SingleChoiceAdapter;

/**
 * Selection handling and getItem come from SingleChoiceAdapter; this class only inflates and
 * labels rows.
 */
public class RoleTypeAdapter extends SingleChoiceAdapter<RoleType> {

    public RoleTypeAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Rows use the item_select_role layout, whose ctv_message view holds the label.
        View view = inflater.inflate(R.layout.item_select_role, parent, false);
        return new RoleHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof RoleHolder) {
            RoleHolder rh = (RoleHolder) holder;
            RoleType type = getItem(position);
            // Role types are compared with UserRole values. Any value that is neither parent nor
            // director, including an unknown one, falls through to the teacher text.
            if (type.getRoletype() == UserRole.PARENT.getType()) {
                rh.messageView.setText(context.getString(R.string.select_role_parents));
            } else if (type.getRoletype() == UserRole.DIRECTOR.getType()) {
                rh.messageView.setText(context.getString(R.string.select_role_headmaster));
            } else {
                rh.messageView.setText(context.getString(R.string.select_role_teacher));
            }
        }
    }

    /**
     * Caches the label view found once per inflated row.
     */
    private class RoleHolder extends RecyclerView.ViewHolder {

        private TextView messageView;

        RoleHolder(View view) {
            super(view);
            messageView = findView(view, R.id.ctv_message);
        }
    }
}
