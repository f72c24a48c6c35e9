/*
 * List adapter that shows one row per DataItem for punch-clock entries. Each row shows the item's
 * label as the time, its trimmed value as the location, and "签到" or "签退" depending on the enabled
 * flag. The divider-like bottom view is hidden on the last row only. Rows are recycled through a
 * PunchViewHolder stored in each view's tag, and the intro text in every row opens IntroActivity
 * when the adapter's context is an Activity.
 */
package com.ralvitec.assess.desk.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvitec.assess.desk.R;
import com.ralvitec.assess.desk.activity.IntroActivity;
import com.ralvitec.assess.desk.model.DataItem;

public class PunchTimeAdapter extends BaseListAdapter<DataItem> {

	public PunchTimeAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PunchViewHolder punchView;
		if (convertView == null) {
			punchView = new PunchViewHolder();
			// Inflated with a null parent, so layout parameters of the item root are not applied
			// from the list.
			convertView = LayoutInflater.from(context).inflate(R.layout.punch_time_clock_listview_item, null);
			punchView.timeText = (TextView) convertView.findViewById(R.id.tv_punch_time);
			punchView.locationText = (TextView) convertView.findViewById(R.id.tv_punch_location);
			punchView.statusText = (TextView) convertView.findViewById(R.id.tv_punch);
			punchView.introText = (TextView) convertView.findViewById(R.id.tv_intro);
			// The listener does not depend on position, so it is attached once when the row is
			// created and survives recycling.
			punchView.introText.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Starting IntroActivity happens only from an Activity context; any other
					// context makes the tap do nothing.
					if (context instanceof Activity) {
						context.startActivity(new Intent(context, IntroActivity.class));

					}
				}
			});
			punchView.bottomView = convertView.findViewById(R.id.bottom_view);

			convertView.setTag(punchView);
		} else {
			punchView = (PunchViewHolder) convertView.getTag();
		}

		// Recycled rows can arrive in either state, so visibility is set on both branches; with 3
		// items only position 2 hides its bottom view.
		if (position == items.size() - 1) {
			punchView.bottomView.setVisibility(View.INVISIBLE);
		} else {
			punchView.bottomView.setVisibility(View.VISIBLE);
		}

		DataItem time = items.get(position);
		// An enabled item is shown as a check-in and any other as a check-out; the label is shown
		// the same way in both cases.
		if (time.enabled) {
			punchView.timeText.setText(time.label);
			punchView.statusText.setText("签到");
		} else {
			punchView.timeText.setText(time.label);
			punchView.statusText.setText("签退");
		}
		// The value must not be null, since it is trimmed before display.
		punchView.locationText.setText(time.value.trim());
		return convertView;
	}

	class PunchViewHolder {
		public TextView timeText;
		public TextView statusText;
		public TextView locationText;
		public TextView introText;
		public View bottomView;
	}
}
