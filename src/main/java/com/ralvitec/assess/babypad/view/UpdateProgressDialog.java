/*
 * Shows a download progress dialog as soon as it is built, with a bar, a percentage and a
 * downloaded/total size text. setMax sets the total. setProgress moves the bar and posts a
 * throttled text refresh to the main thread through the handler, while setBarProgress moves only
 * the bar. refreshText later reads progress and max on the main thread.
 */
package com.ralvitec.assess.babypad.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvitec.assess.babypad.R;
import com.ralvitec.assess.babypad.support2.DeviceUtils;

public class UpdateProgressDialog {
	private AlertDialog dialog;
	private ProgressBar progressBar;

	public TextView percentText;//百分比
	public TextView infoText;//文件大小
	public TextView messageText;//提示信息
	private int max;
	private int progress;
	
	private final int minProgress = 0;
	/**
	 * Starting at 0 lets the first setProgress refresh the texts at once, since uptime is then
	 * well past 500 ms.
	 */
	private long lastUpdateTime=0;

	public UpdateProgressDialog(Context context){
		dialog = new AlertDialog.Builder(context).create();
		initViews();
	}
	private void initViews() {
		// The dialog is shown before setContentView so that AlertDialog's own layout does not
		// replace the custom one.
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.customprogressdialog);
		progressBar = (ProgressBar) window.findViewById(R.id.pb_update);
		percentText = (TextView) window.findViewById(R.id.tv_update_percent);
		infoText = (TextView) window.findViewById(R.id.tv_update_info);
		messageText = (TextView) window.findViewById(R.id.id_tv_loadingmsg);
		
	}

	/**
	 * The bar follows every call, but the texts refresh at most once per 500 ms on the main
	 * thread; a call within 500 ms of the last refresh leaves the texts one step behind,
	 * except a call that reaches the maximum, which always refreshes them.
	 */
	public void setProgress(int progress) {
		this.progress = progress;		
		progressBar.setProgress(progress);
		long te=SystemClock.uptimeMillis();
		if(te-lastUpdateTime<500 && (max<=0 || progress<max))return;
		lastUpdateTime=	te;
		handler.sendEmptyMessage(0);
	}
	
	public void setBarProgress(int progress) {
		progressBar.setProgress(progress);
	}

	private Handler handler = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				refreshText();
				break;

			default:
				break;
			}
		};
	};
	private void refreshText() {
		// When max is zero, the texts show 0% and 0/0 instead of dividing by zero.
		if(max!=0){
			// Multiplying by 100L widens to long, so large byte counts do not overflow int. For
			// example, 1,500,000,000 of 2,000,000,000 gives 75%.
			Log.d("update","过程中="+progress*100L/max + "%");
			percentText.setText(progress*100L/max + "%");
			//已下载和总需更新的大小
			infoText.setText(DeviceUtils.formatFileSize(progress)+"/"+DeviceUtils.formatFileSize(max));
		}
		else{
			Log.d("update","初始化00");
			percentText.setText("0%");
			infoText.setText("0/0");
		}
		
		
	}

	public void setMax(int max) {
		this.max=max;
		progressBar.setMax(max);
	}

	public void setCancelable(boolean expression) {
		dialog.setCancelable(expression);
	}
	public void dismiss() {
		dialog.dismiss();
	}
}
