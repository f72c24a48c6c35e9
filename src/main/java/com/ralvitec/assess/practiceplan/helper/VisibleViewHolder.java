/*
 * Holds one list item's check box, round image, name text and root layout. It looks each one up by
 * id in the constructor, so binding code can use the fields directly.
 */
package com.ralvitec.assess.practiceplan.helper;

import android.support.annotation.IdRes;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvitec.assess.practiceplan.R;
import com.chad.library.adapter.base.BaseViewHolder;

import de.hdodenhof.circleimageview.CircleImageView;

public class VisibleViewHolder extends BaseViewHolder {

    public CheckBox ck_checkBox;
    public CircleImageView babyImg;
    public TextView babyName;
    public RelativeLayout rl_root;

    public VisibleViewHolder(View itemView) {
        super(itemView);
        ck_checkBox = findView(R.id.ck_checkBox);
        babyImg = findView(R.id.babyImgPad);
        babyName = findView(R.id.babyName);
        rl_root = findView(R.id.rl_root);
    }

    /**
     * The cast is unchecked, and V is inferred from the field being assigned. A mismatched id and
     * view type therefore fails with ClassCastException at the assignment, not here.
     */
    private <V extends View> V findView(@IdRes int rid){
        return (V) this.itemView.findViewById(rid);
    }

}
