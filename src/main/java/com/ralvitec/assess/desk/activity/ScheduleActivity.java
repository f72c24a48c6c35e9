/*
 * Keeps a year label and a month label and steps them one month back or forward when the left or
 * right arrow is tapped; the back icon closes the screen. Each click reads the current values back
 * out of the two labels, so the text on screen is the only lasting state.
 */
package com.ralvitec.assess.desk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvitec.assess.desk.R;

public class ScheduleActivity extends Activity implements OnClickListener {

	TextView tvTitle;
	ImageView iv_left, iv_right;
	TextView tv_year, tv_month;
	ImageView llBack;
	/**
	 * Scratch copies of the shown month and year; each click overwrites them from the labels
	 * before using them.
	 */
	int month, year;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schedule);
		initViews();
	}

	private void initViews() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("课程表");
		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_right = (ImageView) findViewById(R.id.iv_right);
		iv_left.setOnClickListener(this);
		iv_right.setOnClickListener(this);
		tv_year = (TextView) findViewById(R.id.tv_year);
		tv_month = (TextView) findViewById(R.id.tv_month);
		llBack = (ImageView) findViewById(R.id.llBack);
		llBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_left) {

			// parseInt throws NumberFormatException if either label does not hold a plain integer.
			month = Integer.parseInt(tv_month.getText().toString());
			year = Integer.parseInt(tv_year.getText().toString());

			month = month - 1;
			// Wraps below January: month 1 becomes 0 here, so it is set to 12 and the year drops
			// by one.
			if (month == 0) {
				month = 12;
				year = year - 1;
			}
			tv_month.setText(month + "");
			tv_year.setText(year + "");
		} else if (v.getId() == R.id.iv_right) {
			month = Integer.parseInt(tv_month.getText().toString());
			year = Integer.parseInt(tv_year.getText().toString());

			month = month + 1;
			// Wraps past December: month 12 becomes 13, so it resets to 1 and the year rises by
			// one.
			if (month == 13) {
				month = 1;
				year = year + 1;
			}
			tv_month.setText(month + "");
			tv_year.setText(year + "");
		}

		else if (v.getId() == R.id.llBack) {
			finish();
		}
	}

}
