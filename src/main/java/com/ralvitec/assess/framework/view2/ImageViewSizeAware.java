package com.ralvitec.assess.framework.view2;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/**
 * Lets a caller fix the decode target size, falling back to the view's own size.
 */
public class ImageViewSizeAware extends ImageViewAware {

    private final int width;
    private final int height;

    /**
     * @param imageView ImageView which will be wrapped
     * @param width     target width; pass <b>0</b> if you don't know width
     * @param height    target height; pass <b>0</b> if you don't know height
     */
    public ImageViewSizeAware(ImageView imageView, int width, int height) {
        super(imageView);
        this.width = width;
        this.height = height;
    }

    @Override
    public int getWidth() {
        // Only a positive value is kept; zero or a negative value defers to super.getWidth(),
        // then to the measured width below.
        int width = this.width > 0 ? this.width : super.getWidth();
        if (width <= 0) {
            // If the view is gone, the non-positive value is returned; before layout the measured
            // width can still be 0.
            ImageView imageView = (ImageView) viewRef.get();
            if (imageView != null) {
                width = imageView.getMeasuredWidth();
            }
        }

        return width;
    }

    @Override
    public int getHeight() {
        // Same rules as getWidth, applied to height.
        int height = this.height > 0 ? this.height : super.getHeight();
        if (height <= 0) {
            ImageView imageView = (ImageView) viewRef.get();
            if (imageView != null) {
                height = imageView.getMeasuredHeight();
            }
        }

        return height;
    }
}
