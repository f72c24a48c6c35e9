/*
 * Clears the image cache through ImageCacheUtils when a package-added broadcast arrives for any
 * package, and when a package-replaced broadcast names this app's own package. Broadcasts with
 * other actions pass through without effect.
 */
package com.ralvitec.assess.babypad.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.ralvitec.assess.babypad.support2.ImageCacheUtils;

/**
 * @Description: 监听应用安装和被替换时需要处理的事件
 */
public class AppManagerReciver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("lyy", "安装");
		if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
			Log.d("lyy", "安装缓存被清除");
			Context appContext = context.getApplicationContext();
			ImageCacheUtils.clearCache(appContext);
		}
		//当被覆盖、版本替换或做了其他改变都会发送一次，所以在调用时要判断是指定的包名
		if (intent.getAction().equals("android.intent.action.PACKAGE_REPLACED")) {
			String str = intent.getDataString();
			if(!TextUtils.isEmpty(str)){
				if(str.contains("package:")){
					// A data string such as "package:a.b.c" splits on the colon into ["package",
					// "a.b.c"], so names[1] is the package name compared below.
					String []names = str.trim().split(":");
					Log.d("lyy", "names=="+names);
					if(names != null && names.length > 1 && names[1].trim().equals(context.getPackageName().trim())){
						Log.d("lyy", "替换缓存被清除");
						Context appContext = context.getApplicationContext();
						ImageCacheUtils.clearCache(appContext);
					}
				}
			}
		}
		
	}

}
