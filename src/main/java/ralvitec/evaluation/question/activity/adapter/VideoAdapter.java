/*
 * Lists the media entries of the first element in describe.data, showing each one's name and, once
 * bitmaps are supplied, an image looked up by position. One position is drawn in a highlight color
 * and all others in a default color. setBitmaps and setSelectedPosition redraw the list, but
 * setDescribe does not. After setting new data, the list only refreshes when one of the other
 * setters or notifyDataSetChanged is called.
 */
package ralvitec.evaluation.question.activity.adapter;

import ralvitec.evaluation.question.activity.bean.DescribeBean;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;

import ralvitec.evaluation.question.R;

public class VideoAdapter extends BaseAdapter {
	private DescribeBean describe;
	private HashMap<Integer, Bitmap> bitmaps;
	/**
	 * Defaults to 0, so the first entry is highlighted until setSelectedPosition is called.
	 */
	private int selectedPosition;
	private final Context context;

	public VideoAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// Only data element 0 is read; a describe with media but an empty data list would throw
		// here.
		if (describe != null && describe.data.get(0).media.size() > 0) {
			return describe.data.get(0).media.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		if (describe != null && describe.data.get(0).media.size() > 0) {
			return (DescribeBean.Detail.Medias) describe.data.get(0).media.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VideoHolder holder;
		if (null == convertView) {
			convertView = View.inflate(context, R.layout.videoviewlistitem, null);
			holder = new VideoHolder();
			convertView.setTag(holder);
			holder.image = (ImageView) convertView.findViewById(R.id.videoImage);
			holder.detail = (TextView) convertView.findViewById(R.id.videoDetailTextView);
		} else {
			holder = (VideoHolder) convertView.getTag();
		}
		// Until a non-empty map is supplied, the inflated image is left as it is.
		if (bitmaps != null && bitmaps.size() > 0) {
			// Clears any background color to 0 (transparent) so only the bitmap shows; bitmaps are
			// keyed by list position.
			holder.image.setBackgroundColor(0);
			holder.image.setImageBitmap(bitmaps.get(position));
		}

		if (selectedPosition == position) {
			holder.detail.setTextColor(Color.parseColor("#00b9fc"));
		} else {
			holder.detail.setTextColor(Color.parseColor("#333333"));
		}
		// Assumes describe is set, which holds whenever getCount returned a positive count.
		holder.detail.setText(describe.data.get(0).media.get(position).urlNames);
		return convertView;
	}

	public void setDescribe(DescribeBean describe) {
		this.describe = describe;
	}

	public void setBitmaps(HashMap<Integer, Bitmap> bitmaps) {
		this.bitmaps = bitmaps;
		notifyDataSetChanged();
	}

	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
		notifyDataSetChanged();
	}

	public class VideoHolder {
		public ImageView image;
		public TextView detail;
	}
}
