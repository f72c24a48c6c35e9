/*
 * Makes the standard Android scrollbars follow the zoomed image: scroll offset and range come from
 * the current display rectangle, while extent stays the view's own size. The parent holds a proxy
 * as its matrix listener, and the proxy keeps any caller's listener. On each matrix change the
 * proxy forwards the rectangle to that listener and then wakes the scrollbars.
 */
package cn.finalteam.galleryfinal.widget;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoViewer extends PhotoView {

    private final OnMatrixChangedListenerProxy MATRIX_CHANGED_PROXY = new OnMatrixChangedListenerProxy();

    public PhotoViewer(Context context) {
        super(context);
    }

    public PhotoViewer(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public PhotoViewer(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        super.setOnMatrixChangeListener(MATRIX_CHANGED_PROXY);
    }

    @Override
    public void setOnMatrixChangeListener(PhotoViewAttacher.OnMatrixChangedListener listener) {
        // The caller's listener, which may be null, is stored in the proxy and the proxy is
        // registered again, so scrollbar updates go on whatever is passed.
        MATRIX_CHANGED_PROXY.setOnMatrixChangeListener(listener);
        super.setOnMatrixChangeListener(MATRIX_CHANGED_PROXY);
    }

    @Override protected int computeVerticalScrollOffset() {
        // The display rect's top goes negative as the image pans upward: a top of -150 gives
        // offset 150, and a top of 20 (image inside the view) clamps to 0.
        return Math.max(0, (int) -getDisplayRect().top);
    }

    @Override protected int computeVerticalScrollExtent() {
        return super.computeVerticalScrollExtent();
    }

    @Override protected int computeVerticalScrollRange() {
        RectF displayRect = getDisplayRect();
        // An image shown 1200 px tall in an 800 px view gives range 1200 against an 800 px extent,
        // so the thumb covers two thirds; a smaller image gives the view height.
        return Math.max(getHeight(), (int) displayRect.height());
    }

    @Override protected int computeHorizontalScrollOffset() {
        return Math.max(0, (int) -getDisplayRect().left);
    }

    @Override protected int computeHorizontalScrollExtent() {
        return super.computeHorizontalScrollExtent();
    }

    @Override protected int computeHorizontalScrollRange() {
        RectF displayRect = getDisplayRect();
        return Math.max(getWidth(), (int) displayRect.width());
    }

    private class OnMatrixChangedListenerProxy implements PhotoViewAttacher.OnMatrixChangedListener {

        private PhotoViewAttacher.OnMatrixChangedListener mOnMatrixChangedListener;

        private void setOnMatrixChangeListener(PhotoViewAttacher.OnMatrixChangedListener listener) {
            mOnMatrixChangedListener = listener;
        }

        /**
         * A null listener is skipped, but the scrollbars are still woken.
         */
        @Override public void onMatrixChanged(RectF rect) {
            if (mOnMatrixChangedListener != null) {
                mOnMatrixChangedListener.onMatrixChanged(rect);
            }
            awakenScrollBars();
        }
    }

}
