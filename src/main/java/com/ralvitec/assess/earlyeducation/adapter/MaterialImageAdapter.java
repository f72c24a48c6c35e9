/*
 * Shows a material's images in a grid, each loaded by URL through the Universal Image Loader
 * singleton. A row with no URL is hidden. Tapping an image opens PictureActivity with that image's
 * URL.
 */
package com.ralvitec.assess.earlyeducation.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralvitec.assess.bean.servicebean.MaterialEarlyBean;
import com.ralvitec.assess.earlyeducation.R;
import com.ralvitec.assess.framework.activity.guide.PictureActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MaterialImageAdapter extends BaseAdapter {

	private LayoutInflater inflater;


	private List<MaterialEarlyBean.MaterialsBean.MaterialImagesBean> images;
	private Context context;

	/**
	 * The list is stored as given; getCount reads its size, so it must not be null.
	 */
	public MaterialImageAdapter(Context context, List<MaterialEarlyBean.MaterialsBean.MaterialImagesBean> images) {

		this.images = images;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		MaterialImageViewHolder materialImageViewHolder;
		if (convertView == null) {
			materialImageViewHolder = new MaterialImageViewHolder();
			convertView = inflater.inflate(R.layout.matral_grideview_item, null);
			// 初始化各个控件
			materialImageViewHolder.imageView = (ImageView) convertView.findViewById(R.id.iv_pic);
			convertView.setTag(materialImageViewHolder);
		} else {
			materialImageViewHolder = (MaterialImageViewHolder) convertView.getTag();
		}
		final MaterialEarlyBean.MaterialsBean.MaterialImagesBean image = images.get(position);
		// Caches in memory and on disk and decodes as RGB_565, which takes two bytes per pixel
		// instead of four for ARGB_8888.
		final DisplayImageOptions singleOption = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// Rows without a URL are hidden rather than left showing the image of a recycled row.
		if(image.image_url!=null){
			materialImageViewHolder.imageView.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(image.image_url, materialImageViewHolder.imageView, singleOption);
		}else{
			materialImageViewHolder.imageView.setVisibility(View.GONE);
		}
		
		// Set on every bind so the listener refers to this position's image, not the image the
		// recycled view held before.
		materialImageViewHolder.imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 大图显示点击的图片
				Intent intent = new Intent(context, PictureActivity.class);
				// Passed under the key "path".
				intent.putExtra("path", image.image_url);
				context.startActivity(intent);

			}

		});

		return convertView;
	}

	class MaterialImageViewHolder {

		public ImageView imageView;

	}

}
