/*
 * Caps this grid's height at one third of the screen height in pixels, while still letting it be
 * shorter when its content needs less room.
 */
package com.ralvitec.assess.framework.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.GridView;

public class MaxHeightGridView extends GridView {

    /**
     * Overwritten by updateMaxHeight in every constructor.
     */
    private int maxHeight = Integer.MAX_VALUE / 4;

    public MaxHeightGridView(Context context) {
        super(context);
        updateMaxHeight();
    }

    public MaxHeightGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateMaxHeight();
    }

    public MaxHeightGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        updateMaxHeight();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MaxHeightGridView(Context context, AttributeSet attrs, int defStyleAttr,int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        updateMaxHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is discarded. Example: with a 1920 px screen, AT_MOST 640 lets
        // the grid be up to 640 px tall.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight / 3, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Runs only from constructors, so a later change in display height does not move the cap.
     */
    private void updateMaxHeight() {
        WindowManager windowManager = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        maxHeight = displayMetrics.heightPixels;
    }
}
