package com.ralvitec.assess.framework.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The extended {@link RecyclerView}, make it with a {@link
 * LinearLayoutManagerExtend linearLayoutManagerExtend} to support over scroll.
 */

public class RecyclerViewExtend extends RecyclerView {

    private static final String TAG = RecyclerViewExtend.class.getSimpleName();

    public RecyclerViewExtend(Context context) {
        super(context);
    }

    public RecyclerViewExtend(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewExtend(Context context, @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The layout manager gets the velocities before super.fling runs, whatever super.fling then returns.
     * Other layout managers are left alone.
     */
    @Override
    public boolean fling(int velocityX, int velocityY) {
        if (getLayoutManager() instanceof LinearLayoutManagerExtend) {
            ((LinearLayoutManagerExtend) getLayoutManager()).
                    onFlingRequested(velocityX, velocityY);
        }
        return super.fling(velocityX, velocityY);
    }
}
