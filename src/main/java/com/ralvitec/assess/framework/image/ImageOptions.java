/*
 * Builds Universal Image Loader display options that cache images in memory and on disk.
 * createOptions delegates to createSizedOptions, which shows one resource while loading, for an
 * empty URI and on failure. createDefaultOptions sets no placeholder images.
 */
package com.ralvitec.assess.framework.image;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ImageOptions {

	public static final DisplayImageOptions createOptions(int defaultImageResId) {
		return createSizedOptions(defaultImageResId);
	}
	
	public static final DisplayImageOptions createDefaultOptions() {
		// Both builders copy createSimple(), downsample by integer powers of two and decode
		// bitmaps as ARGB_8888.
		return new DisplayImageOptions.Builder().cloneFrom(DisplayImageOptions.createSimple())
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.ARGB_8888).cacheInMemory(true)
				.cacheOnDisk(true).build();
	}
	
	/**
	 * Passing one resource id gives all three placeholder states the same image.
	 */
	public static final DisplayImageOptions createSizedOptions(int defaultImageResId) {
		return new DisplayImageOptions.Builder().cloneFrom(DisplayImageOptions.createSimple())
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.ARGB_8888).showImageOnLoading(defaultImageResId)
				.showImageForEmptyUri(defaultImageResId).showImageOnFail(defaultImageResId).cacheInMemory(true)
				.cacheOnDisk(true).build();
	}
}
