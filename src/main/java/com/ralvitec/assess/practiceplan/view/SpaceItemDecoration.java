/*
 * Gives every item, the last one included, a right offset of space pixels, which RecyclerView
 * leaves as a gap after the item; the other sides stay at zero.
 */
package com.ralvitec.assess.practiceplan.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves space pixels after each item of a horizontal list.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.right = space;
    }
}
