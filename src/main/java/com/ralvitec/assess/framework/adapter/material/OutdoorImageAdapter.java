/*
 * Backs the picture grid of one outdoor material row. Each cell shows its image URL through
 * Universal Image Loader, is hidden when the URL is null, and on tap starts PictureActivity with
 * the URL in the "path" extra. The list is used exactly as passed in.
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

import com.ralvitec.assess.bean.servicebean.MaterialBean.OutdoorBean.MaterialImagesOutBean;
import com.ralvitec.assess.framework.R;
import com.ralvitec.assess.framework.activity.guide.PictureActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 室外材料图片获取数据
 */
public class OutdoorImageAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<MaterialImagesOutBean> images;

	public OutdoorImageAdapter(Context context, List<MaterialImagesOutBean> images) {
		this.images = images;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Equivalent to images.size(); an empty list yields no cells.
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
		ImageHolder holder;
		if (view == null) {
			holder = new ImageHolder();
			view = inflater.inflate(R.layout.matral_grideview_item, null);
			holder.imageView = (ImageView) view.findViewById(R.id.iv_pic);
			view.setTag(holder);
		} else {
			holder = (ImageHolder) view.getTag();
		}
		final MaterialImagesOutBean image = images.get(position);
		// New options are built on every bind: memory and disk caching on, and RGB_565 decoding at
		// two bytes per pixel rather than four.
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		if (image.getImage_url() != null) {
			holder.imageView.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(image.getImage_url(), holder.imageView, options);
		} else {
			// Setting GONE also clears a recycled cell. A GONE view gets no clicks, so the tap
			// handler below is not reached for a null URL.
			holder.imageView.setVisibility(View.GONE);
		}
		// The handler is reset on every bind and captures the current bean, so a reused cell opens
		// the picture it now shows.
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
