package com.ralvitec.assess.desk.util;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Message;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time dialogs for the desk forms. Each show method opens a dialog on today's date or the
 * current time; the chosen value is put into msg.obj as text and the message is sent to its target.
 */
public class DateTimePicker {

	/** Date with its weekday, e.g. "2018-05-07 星期一". */
	public void showDateWithWeekday(Context context, Message msg) {
		showDate(context, msg, "yyyy-MM-dd EEEE");
	}

	/** Date only, e.g. "2018-05-07". */
	public void showDatePicker(Context context, Message msg) {
		showDate(context, msg, "yyyy-MM-dd");
	}

	/** Time of day, e.g. "09:30". */
	public void showTimePicker(Context context, final Message msg) {
		Calendar now = Calendar.getInstance();
		new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				msg.obj = String.format(Locale.CHINA, "%02d:%02d", hourOfDay, minute);
				msg.sendToTarget();
			}
		}, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true).show();
	}

	/** The time of a punch record, e.g. "09:30:12". */
	public String formatTime(Date date) {
		return new SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(date);
	}

	private void showDate(Context context, final Message msg, final String pattern) {
		Calendar now = Calendar.getInstance();
		new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
				Calendar picked = Calendar.getInstance();
				picked.set(year, month, dayOfMonth);
				msg.obj = new SimpleDateFormat(pattern, Locale.CHINA).format(picked.getTime());
				msg.sendToTarget();
			}
		}, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).show();
	}
}
