package com.ralvitec.assess.babypad.support2;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.ralvitec.assess.babypad.R;
import com.ralvitec.assess.babypad.listener.ImageLoadListener;
import com.ralvitec.assess.babypad.view.MyImageView;
import com.ralvitec.assess.common.config.AppConfig;
import com.ralvitec.assess.common.config.storage.CacheManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片加载辅助类
 */
public class ImageLoaderHelper {

	ImageLoadListener listener;

	private DisplayImageOptions displayOptions;

	Context context;
	
	/**
	 * Every bitmap the loader reports as complete is appended here, null ones included. This class
	 * never clears the list, so it grows for the helper's lifetime.
	 */
	private List<Bitmap> bitmaps = new ArrayList<Bitmap>();
	
	/**
	 * 返回加载的图片
	 */
	public List<Bitmap> getBitmaps() {
		return bitmaps;
	}

	public void setListener(ImageLoadListener listener) {
		this.listener = listener;
		
		
	}

	ImageLoadingListener loadListener = new ImageLoadingListener() {
		
		@Override
		public void onLoadingCancelled(String arg0, View arg1) {
			
			
		}
		
		@Override
		public void onLoadingComplete(String id, View v, Bitmap bitmap) {
			
			
			if (bitmaps != null) {
				bitmaps.add(bitmap);
			}
			
			if (listener != null) {
				// The view is cast to MyImageView, so with a listener set, display() must only be
				// given MyImageView instances. The first argument is 0 here and -1 on failure.
				listener.onImageLoaded(0, (MyImageView) v, id);
			}
			
			if (bitmap != null) {
				try {
					ImageCacheUtils.saveBitmap(context, bitmap, id);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onLoadingFailed(String id, View v, FailReason arg2) {
			
			if (listener != null) {
				listener.onImageLoaded(-1, (MyImageView) v, id);
			}
			
		}

		@Override
		public void onLoadingStarted(String id, View v) {
		}
	};

	private ImageLoader imageLoader;

	/**
	 * 构造函数
	 */
	@SuppressWarnings({ "deprecation" })
	public ImageLoaderHelper(Context ctx) {
		
		this.context = ctx;

		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.pic_transparent)
				.showImageForEmptyUri(R.drawable.pic_transparent)
				.showImageOnFail(R.drawable.pic_transparent).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		imageLoader =ImageLoader.getInstance();
	
		
	}

	/**
	 * Lookup order: the path recorded in CacheManager, then a file in AppConfig.ROOT_DIR with
	 * the same last path segment, then imagePath itself. A null path is still passed to the loader
	 * as "" so the listener's callbacks run.
	 */
	public void display(String imagePath, ImageView imageView) {
		
		if (null == imagePath) {
			imageLoader.displayImage("", imageView, displayOptions, loadListener);
			return;
		}
		
		String localPath =CacheManager.getInstance(context).getCachedPath(imagePath.trim());
		
		if (!TextUtils.isEmpty(localPath)) {
			Log.d("qzx", "使用缓存图片");
			// If the recorded file is gone, this falls through to the network load. The ROOT_DIR
			// lookup is skipped because it sits in the else branch.
			if (new File(localPath).exists()) {
				Log.d("qzx", "使用缓存图片111...");
				imageLoader.displayImage("file://"+localPath.trim(), imageView, displayOptions,
						loadListener);
				return;
				
			}
		}else if(!TextUtils.isEmpty(imagePath)){
			Log.d("qzx", "使用本地图片");
			 String[] list = imagePath.trim().split("/");
			 
			 if (list != null && list.length>1) {
				 
				 String item = list[list.length-1];
			 
				File file = new File(AppConfig.ROOT_DIR+File.separator+item);
				
				if (file.exists()) {
					Log.d("qzx", "使用本地图片222...");
					imageLoader.displayImage("file://"+file.getAbsolutePath().trim(), imageView, displayOptions,
							loadListener);
					
					// Recording the found file sends later calls for this path through the cache
					// branch.
					CacheManager.getInstance(context).saveCachePath(imagePath.trim(), file.getAbsolutePath().trim());
					
					return;
					
				}
			}
		}
		
		
		Log.d("qzx", "使用网络图片");
		imageLoader.displayImage(imagePath, imageView, displayOptions,
				loadListener);
		
	}


	public ImageLoader getImageLoader(){
		return imageLoader;
	}
}
