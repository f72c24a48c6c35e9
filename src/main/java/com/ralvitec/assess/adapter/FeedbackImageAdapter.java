/*
 * Backs the image grid of a feedback screen. It shows the picked MediaInfo items, up to maxCount,
 * and while fewer are picked it adds one extra cell that the code draws as an add icon. A
 * thumbnail comes from the bitmap cached on its MediaInfo or, failing that, is loaded through
 * Universal Image Loader and then cached on the item, so later bindings reuse it. Each picture
 * cell has a delete button that removes its item from the list.
 */
package com.ralvitec.assess.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.IdRes;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.finalteam.galleryfinal.model.MediaInfo;

import com.ralvitec.assess.R;
import com.ralvitec.assess.framework.adapter.GenericListAdapter;
import com.ralvitec.assess.framework.image.ImageOptions;
import com.ralvitec.assess.util.StorageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

/**
 * 用于异常反馈界面,显示上传的图片
 * 
 * */
public class FeedbackImageAdapter extends GenericListAdapter<MediaInfo> {
	private int maxCount;
	private Drawable addIcon;
	private DisplayImageOptions displayOptions;

	public FeedbackImageAdapter(Context context, int maxCount) {
		super(context, new ArrayList<MediaInfo>());
		this.maxCount = maxCount;
		this.displayOptions = ImageOptions.createSizedOptions(R.mipmap.ic_default_photo);
	}
	
	@Override
	public int getCount() {
		// One slot is added for the add button only while under the cap. For example, with
		// maxCount 3, two images give 3 cells with the last one as the add button, and three
		// images give 3 cells with no add button.
		int itemCount = count();
		if (itemCount < maxCount) {
			itemCount++;
		}
		return itemCount;
	}

	@Override
	public View getItemView(final int position, View convertView, ViewGroup parent) {
		if (convertView != null) {
			Object tag = convertView.getTag();
			if (tag instanceof ImageViewHolder) {
				ImageViewHolder holder = (ImageViewHolder) tag;
			}
			convertView.clearAnimation();
		}
		// A new view and holder are inflated on every call rather than reusing convertView, so no
		// cell carries over a previous item's image or listener.
		convertView = getInflater().inflate(R.layout.item_feebnack_imag, parent, false);
		final ImageViewHolder holder = new ImageViewHolder(convertView);
		convertView.setTag(holder);
		
		final MediaInfo item = getItem(position);
		// A null item is treated as the add slot. Its icon is fitted rather than cropped, and
		// there is nothing to delete.
		if (item == null) { // add button
			holder.image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			holder.image.setImageDrawable(getAddIcon());
			holder.deleteButton.setVisibility(View.GONE);
		} else {
			holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			String path = StorageUtils.toUriString(item.getPhotoPath());
			if (item.getCacheThumb() != null) {
				holder.image.setImageDrawable(new BitmapDrawable(context.getResources(), item.getCacheThumb()));
			}else{
				ImageLoader.getInstance().displayImage(path, holder.image, displayOptions, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						if (loadedImage != null) {
							// Stores the loaded bitmap on the item, so the next binding takes the
							// cached branch above instead of loading again.
							item.setCacheThumb(loadedImage);
							holder.image.setImageDrawable(new BitmapDrawable(context.getResources(), loadedImage));
						}
					}
				});
			}
			
			
			//删除
			holder.deleteButton.setVisibility(View.VISIBLE);
			holder.deleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Removes by the position captured when this cell was bound.
					remove(position);
				}
			});
		}
		return holder.itemView;
	}
	
	/**
	 * 添加一张图片
	 * **/
	@Override
	public void add(MediaInfo mediaInfo){
		// Items past maxCount are dropped silently, so the list never grows beyond the number of
		// cells getCount allows.
		if (count()<maxCount) {
			super.add(mediaInfo);
		}
	}

	/**
	 * Loads the add icon once and reuses the same Drawable for every add cell.
	 */
	private Drawable getAddIcon() {
		if (addIcon == null) {
			addIcon = ContextCompat.getDrawable(context, R.mipmap.ic_add_pic);
		}
		return addIcon;
	}
	
	class ImageViewHolder extends ItemHolder {
		private ImageView image;
		private View deleteButton;

		public ImageViewHolder(View itemView) {
			super(itemView);

			// init view
			image = findView(R.id.iv_feedback_img);
			deleteButton = findView(R.id.btn_delete);
		}

		private <V extends View> V findView(@IdRes int res) {
			return (V) itemView.findViewById(res);
		}

	}
}
