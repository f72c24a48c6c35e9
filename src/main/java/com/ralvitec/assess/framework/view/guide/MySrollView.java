/*
 * A ScrollView subclass that adds nothing: its three constructors pass straight to ScrollView, so
 * it behaves exactly like a plain ScrollView.
 */
package com.ralvitec.assess.framework.view.guide;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The scroll view of the teaching-guide question page (R.id.sv_scrollview).
 */
public class MySrollView extends ScrollView {

    public MySrollView(Context context) {
        super(context);
    }

    public MySrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MySrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
