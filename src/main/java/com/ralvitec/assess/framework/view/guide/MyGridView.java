package com.ralvitec.assess.framework.view.guide;

import android.content.Context;
import android.util.AttributeSet;

import com.ralvitec.assess.framework.view.FullGridView;

/**
 * The picture grid of a material row (R.id.gv_pic): all its rows shown inside the list.
 */
public class MyGridView extends FullGridView {

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
