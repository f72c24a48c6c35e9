/*
 * Supplies picture cells, each with an image and a delete button. Pressing delete removes that
 * picture from the backing list and redraws the grid. The list is kept by reference, so a removal
 * also shrinks the caller's list. setPics swaps the list without redrawing, so the caller must
 * call notifyDataSetChanged afterward.
 */
package adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralvitec.assess.bean.sports.SendPicBean;
import com.ralvitec.assess.service.toast.ToastUtil;
import com.ralvitec.assess.sports.R;

import java.util.ArrayList;
import java.util.List;

public class SendPicAdapter extends BaseAdapter {
	private Context context;
	private List<SendPicBean> pics = new ArrayList<SendPicBean>();
	private boolean enabled = true;


	@Override
	public Object getItem(int position) {
		return getPic(position);
	}

	public SendPicAdapter(Context context, List<SendPicBean> pics) {
		this.context = context;
		this.pics = pics;
	}

	public List<SendPicBean> getPics() {
		return pics;
	}

	public void setPics(List<SendPicBean> pics) {
		this.pics = pics;
	}

	@Override
	public int getCount() {
		// Logs the list size each time the grid asks for the count.
		Log.d("GridViewAdapter", "mList.size() " + pics.size());
		return pics.size();
	}

	public SendPicBean getPic(int position) {
		return pics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PicHolder holder;
		if(null == convertView) {
			convertView = LayoutInflater.from(context).inflate(R.layout.send_pic_item, parent, false);
			holder = new PicHolder();
			holder.picView = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.deleteView = (ImageView) convertView.findViewById(R.id.iv_delect_pic);
			// The listener is attached once, when the view is inflated. It reads the position from
			// the button's tag, which getView rewrites on every bind, so a recycled cell deletes
			// the picture it currently shows rather than the one it was created for.
			holder.deleteView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int pos = (Integer) v.getTag();
					ToastUtil.show(context, "position " + pos);
					SendPicBean bean = pics.get(pos);
					pics.remove(bean);
					SendPicAdapter.this.notifyDataSetChanged();
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (PicHolder) convertView.getTag();
		}
		SendPicBean pic = pics.get(position);
		holder.picView.setImageResource(pic.resID);
		// This must be set on every bind, not only at inflation, because the delete listener
		// depends on it.
		holder.deleteView.setTag(position);
		return convertView;
	}

	class PicHolder {
		ImageView picView;
		ImageView deleteView;
	}
}
