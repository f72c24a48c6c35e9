package com.ralvitec.assess.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import cn.finalteam.galleryfinal.ImageLoader;

import com.ralvitec.assess.framework.view2.ImageViewSizeAware;
import com.ralvitec.assess.util.StorageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Implements galleryfinal's ImageLoader so the picker loads images through the shared loader
 * instance.
 */
public class UILImageLoader implements ImageLoader {
    /**
     * Colour 0 is fully transparent.
     */
    private Drawable mEmptyDrawable = new ColorDrawable(0);
    private Bitmap.Config mImageConfig;

    public UILImageLoader(Bitmap.Config imageConfig) {
        this.mImageConfig = imageConfig;
    }

    public UILImageLoader() {
        // RGB_565 stores 2 bytes per pixel with no alpha, half the size of ARGB_8888.
        this(Bitmap.Config.RGB_565);
    }

    @Override
    public void displayImage(Context context, String path, ImageView imageView,
        Drawable loadingDrawable, int width, int height) {

        DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .d(false)
            .b(true)
            .bitmapConfig(mImageConfig)
            .a(mEmptyDrawable)
            .b(loadingDrawable)
            .c(loadingDrawable)
            .build();
        // The path is turned into a URI string first, and the view is wrapped with the requested
        // width and height.
        cn.finalteam.galleryfinal.ImageLoader.getInstance().displayImage(
            StorageUtils.toUriString(path), new ImageViewSizeAware(imageView, width, height), displayOptions);
    }

    @Override
    public void clearMemoryCache() {

    }

    @Override
    public void resume() {
        cn.finalteam.galleryfinal.ImageLoader.getInstance().j();
    }

    @Override
    public void pause() {
        cn.finalteam.galleryfinal.ImageLoader.getInstance().i();
    }
}
