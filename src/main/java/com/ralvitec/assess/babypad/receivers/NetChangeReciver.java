/*
 * Turns connectivity-change broadcasts into a NetChangeEvent posted on the default EventBus. The
 * event is marked connected when an active network exists and reports itself available, and
 * disconnected otherwise. Losing the network also sets AppConfig.vibrateEnabled to true, and
 * nothing in this receiver sets it back.
 */
package com.ralvitec.assess.babypad.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.ralvitec.assess.bean.babypadBean.NetChangeEvent;
import com.ralvitec.assess.common.config.AppConfig;

import de.greenrobot.event.EventBus;

//网络状态改变的时候增加广播事件
public class NetChangeReciver extends BroadcastReceiver {
	private ConnectivityManager connectivityManager = null;
	private NetworkInfo networkInfo = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			Log.d("mark", "网络状态已经改变");
			connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// getActiveNetworkInfo returns null when there is no default network, and the null
			// check below treats that as disconnected.
			networkInfo = connectivityManager.getActiveNetworkInfo();
			NetChangeEvent event = new NetChangeEvent();
			if (networkInfo != null && networkInfo.isAvailable()) {
				Log.d("mark", "当前网络名称：" + networkInfo.getTypeName());
				event.setConnectedState(true);
			} else {
				AppConfig.vibrateEnabled = true; 
				Log.d("mark", "没有可用网络");
				event.setConnectedState(false);
			}
			EventBus.getDefault().post(event);
		}
	}

}
