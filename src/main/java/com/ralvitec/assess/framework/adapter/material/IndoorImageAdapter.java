/*
 * Feeds the picture grid inside one indoor material row. Each cell loads its image URL through
 * Universal Image Loader and hides itself when the URL is null. Tapping a cell opens
 * PictureActivity with the URL under the "path" extra. The list is kept as passed in.
 */
package com.ralvitec.assess.framework.adapter.material;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralvitec.assess.bean.servicebean.MaterialBean.IndoorBean.MaterialImagesIndoorBean;
import com.ralvitec.assess.framework.R;
import com.ralvitec.assess.framework.activity.guide.PictureActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 室内图片列表适配器
 */
public class IndoorImageAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<MaterialImagesIndoorBean> images;

	public IndoorImageAdapter(Context context, List<MaterialImagesIndoorBean> images) {
		this.images = images;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Equivalent to images.size(), so an empty list gives zero cells.
		return images.size() == 0 ? 0 : images.size();
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ImageHolder holder = null;
		if (view == null) {
			holder = new ImageHolder();
			view = inflater.inflate(R.layout.matral_grideview_item, null);
			holder.imageView = (ImageView) view.findViewById(R.id.iv_pic);
			view.setTag(holder);
		} else {
			holder = (ImageHolder) view.getTag();
		}
		final MaterialImagesIndoorBean image = images.get(position);
		// The options are rebuilt on every bind. They cache images in memory and on disk and
		// decode them as RGB_565, which uses two bytes per pixel instead of four.
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		if (image.getImage_url() != null) {
			holder.imageView.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(image.getImage_url(), holder.imageView, options);
		} else {
			// GONE also clears a recycled cell. A GONE view receives no clicks, so the listener
			// below is not reached for a null URL.
			holder.imageView.setVisibility(View.GONE);
		}
		// The listener is replaced on each bind and captures this position's bean, so a recycled
		// cell opens its current picture.
		holder.imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PictureActivity.class);
				intent.putExtra("path", image.getImage_url());
				context.startActivity(intent);
			}
		});
		return view;
	}

	class ImageHolder {
		public ImageView imageView;
	}

}
