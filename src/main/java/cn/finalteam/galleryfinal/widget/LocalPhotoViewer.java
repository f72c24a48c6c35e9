/*
 * A PhotoViewer subclass whose one addition is displayImage. displayImage hands the path,
 * placeholder and target size to the image loader set in GalleryFinal's core config.
 */
package cn.finalteam.galleryfinal.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import cn.finalteam.galleryfinal.GalleryFinal;

/**
 * A zoomable page of the preview, showing a local file through the picker's image loader.
 */
public class LocalPhotoViewer extends PhotoViewer {

    public LocalPhotoViewer(Context context) {
        super(context);
    }

    public LocalPhotoViewer(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public LocalPhotoViewer(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }

    /**
     * GalleryFinal.init must have run first; otherwise getCoreConfig is null and this call throws
     * a NullPointerException.
     */
    public void displayImage(String path, Drawable placeholder, int width, int height) {
        GalleryFinal.getCoreConfig().getImageLoader().displayImage(getContext(), path, this, placeholder, width, height);
    }
}
