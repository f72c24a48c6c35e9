/*
 * Implements GalleryFinal's ImageLoader interface with Universal Image Loader. displayImage builds
 * options for each call and loads the path, converted to a URI string, into a size-aware wrapper
 * around the target view. The options cache in memory only, use the configured bitmap format, show
 * a transparent drawable for empty URIs and show the caller's loading drawable both while loading
 * and on failure. pause and resume forward to the shared Universal Image Loader instance, and
 * clearMemoryCache does nothing.
 */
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

public class UILImageLoader implements ImageLoader {
    /**
     * Colour 0 is fully transparent, so an empty path leaves the view blank.
     */
    private Drawable mEmptyDrawable = new ColorDrawable(0);
    private Bitmap.Config mImageConfig;

    public UILImageLoader(Bitmap.Config imageConfig) {
        this.mImageConfig = imageConfig;
    }

    public UILImageLoader() {
        // RGB_565 uses 2 bytes per pixel, half of ARGB_8888, and has no alpha channel.
        this(Bitmap.Config.RGB_565);
    }

    @Override
    public void displayImage(Context context, String path, ImageView imageView,
        Drawable loadingDrawable, int width, int height) {

        DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .cacheOnDisk(false)
            .cacheInMemory(true)
            .bitmapConfig(mImageConfig)
            .showImageForEmptyUri(mEmptyDrawable)
            .showImageOnLoading(loadingDrawable)
            .showImageOnFail(loadingDrawable)
            .build();
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(
            StorageUtils.toUriString(path), new ImageViewSizeAware(imageView, width, height), displayOptions);
    }

    @Override
    public void clearMemoryCache() {

    }

    @Override
    public void resume() {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().resume();
    }

    @Override
    public void pause() {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().pause();
    }
}
