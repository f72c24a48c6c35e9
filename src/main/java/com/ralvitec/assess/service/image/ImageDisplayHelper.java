/*
 * Loads a URL into an ImageView through the Universal Image Loader singleton, using display
 * options rebuilt on every call. displayImage first calls buildOptions, which stores its result in
 * the static options field, and then passes that field to ImageLoader, so the two calls share
 * state. The listener's only work is to set the finished bitmap on the view.
 */
package com.ralvitec.assess.service.image;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImageDisplayHelper {

	private static ImageDisplayHelper instance=null;
	private ImageDisplayHelper(){
		
	}
	
	public static ImageDisplayHelper getInstance(){
		if(instance==null){
			instance=new ImageDisplayHelper();
		}
		return instance;
	}
	
	private static DisplayImageOptions options;
	
	/**
	 * The error image also covers failed loads and empty URIs. Results are cached in memory and on
	 * disk and decoded as RGB_565, which uses two bytes per pixel and has no alpha.
	 */
	public static DisplayImageOptions buildOptions(int onLoadImageId,int errorImageId){
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(onLoadImageId)
				.showImageOnFail(errorImageId)
				.showImageForEmptyUri(errorImageId)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型  
				.build();
		return options;
	}
	
	public void displayImage(String imgUrl,final ImageView imageView,int onLoadImageId,int errorImageId){
		buildOptions(onLoadImageId, errorImageId);
		ImageLoader.getInstance().displayImage(imgUrl, imageView, options,new ImageLoadingListener(){
			@Override
			public void onLoadingStarted(String s, View view) {
				
			}

			@Override
			public void onLoadingFailed(String s, View view,FailReason failReason) {//下载失败
				
			}

			@Override
			public void onLoadingCancelled(String s, View view) {
				
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if(loadedImage!=null){
					imageView.setImageBitmap(loadedImage);
				}
			}
		}); 
	}
	
}
