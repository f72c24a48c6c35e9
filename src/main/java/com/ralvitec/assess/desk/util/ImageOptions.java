package com.ralvitec.assess.desk.util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Display options for the desk photo grids: cached thumbnails with corners rounded by 20 px.
 */
public class ImageOptions {

	public static final DisplayImageOptions ROUNDED_20_OPTIONS = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.displayer(new RoundedBitmapDisplayer(20))
			.build();
}
