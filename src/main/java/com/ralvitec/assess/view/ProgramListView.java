/*
 * A ListView that adds no behavior of its own. Each constructor forwards its arguments to
 * ListView, and the four-argument form relies on a ListView constructor that exists only from API
 * 21.
 */
package com.ralvitec.assess.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Description: <br>
 * 训练计划列表<br>
 */

public class ProgramListView extends ListView {

    public ProgramListView(Context context) {
        super(context);
    }

    public ProgramListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgramListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ProgramListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

}
