/*
 * Supplies the student grid cells: each cell shows a fixed icon, the student's name, and a check
 * mark that is visible only while the student's isCheck flag is set. The list passed to the
 * constructor is kept by reference and read on every call. Changes the owner makes to the list or
 * its items appear after notifyDataSetChanged.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvitec.assess.bean.servicebean.Baby;
import com.ralvitec.assess.bean.servicebean.MyBabyBean;
import com.ralvitec.assess.sports.R;

import java.util.ArrayList;
import java.util.List;

public class BabyAdapter extends BaseAdapter {
	private Context context;
	private List<Baby> babies = new ArrayList<Baby>();
	
	@Override
	public Object getItem(int position) {
		return getBaby(position);
	} 

	public BabyAdapter(Context context, List<Baby> babies) {

		this.context = context;
		// This replaces the list created in the field initializer; the caller's list is used
		// directly, not copied.
		this.babies = babies;
	}
	
	@Override
	public int getCount() {
		return babies.size();
	}

	public Baby getBaby(int position) {
		return babies.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids are not stable when items move.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BabyHolder holder;
		// Children are inflated and their lookups stored in a holder only once per recycled view;
		// later calls reuse the holder from the view's tag.
		if(null == convertView) {
			convertView = LayoutInflater.from(context).inflate(R.layout.gridview_item_student, parent, false);
			holder = new BabyHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_baby_icn);
			holder.check = (ImageView) convertView.findViewById(R.id.iv_baby_check);
			holder.name = (TextView) convertView.findViewById(R.id.iv_baby_name);
			convertView.setTag(holder);
		} else {
			holder = (BabyHolder) convertView.getTag();
		}
		
		// The cast requires every element to be a MyBabyBean.
		MyBabyBean baby = (MyBabyBean) babies.get(position);
		if(baby.isCheck) {
			holder.check.setVisibility(View.VISIBLE);
		} else {
			// GONE rather than INVISIBLE, so an unchecked cell does not reserve space for the mark
			// in the layout.
			holder.check.setVisibility(View.GONE);
		}
		holder.icon.setImageResource(R.drawable.baby1_main);
		holder.name.setText(baby.name);
		return convertView;
	}

	class BabyHolder {
		public ImageView icon;
		public ImageView check;
		public TextView name;
	}
}
