package com.ralvitec.assess.framework.view.pinnedheader;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list whose adapter marks some rows as section headers (PinnedSectionAdapter.isItemPinned):
 * the header of the section at the top stays drawn over the top of the list while its rows scroll
 * under it, and the next header pushes it up.
 */
public class PinnedSectionListView extends ListView {

    /** An adapter whose pinned rows are section headers. */
    public interface PinnedSectionAdapter {
        boolean isItemPinned(int position);
    }

    private View pinnedView;
    private int pinnedPosition = -1;
    private int pinnedOffset;

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private boolean isPinned(ListAdapter adapter, int position) {
        return adapter instanceof PinnedSectionAdapter && position >= 0 && position < adapter.getCount()
                && ((PinnedSectionAdapter) adapter).isItemPinned(position);
    }

    /** Works out which header to pin and how far the next header pushes it up. */
    private void updatePinnedView() {
        ListAdapter adapter = getAdapter();
        int first = getFirstVisiblePosition() - getHeaderViewsCount();
        int section = -1;
        for (int p = first; p >= 0; p--) {
            if (isPinned(adapter, p)) {
                section = p;
                break;
            }
        }
        if (section < 0 || getChildCount() == 0 || (section == first && getChildAt(0).getTop() >= getPaddingTop())) {
            pinnedView = null;
            pinnedPosition = -1;
            return;
        }
        if (section != pinnedPosition || pinnedView == null) {
            pinnedView = adapter.getView(section, section == pinnedPosition ? pinnedView : null, this);
            int width = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
            pinnedView.measure(width, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            pinnedView.layout(0, 0, pinnedView.getMeasuredWidth(), pinnedView.getMeasuredHeight());
            pinnedPosition = section;
        }
        pinnedOffset = 0;
        for (int i = 1; i < getChildCount(); i++) {
            int position = first + i;
            if (isPinned(adapter, position)) {
                int top = getChildAt(i).getTop() - getPaddingTop();
                if (top < pinnedView.getHeight()) {
                    pinnedOffset = top - pinnedView.getHeight();
                }
                break;
            }
        }
    }

    @Override
    protected void handleDataChanged() {
        super.handleDataChanged();
        pinnedView = null;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        updatePinnedView();
        if (pinnedView != null) {
            canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop() + pinnedOffset);
            canvas.clipRect(0, 0, pinnedView.getWidth(), pinnedView.getHeight());
            pinnedView.draw(canvas);
            canvas.restore();
        }
    }
}
