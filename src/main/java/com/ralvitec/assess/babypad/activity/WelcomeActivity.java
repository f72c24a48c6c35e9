/*
 * Runs the welcome screen: it starts the connection manager, asks a version server whether an
 * update is needed, and starts the sun and cloud animations once the window first gets focus. The
 * version reply reaches updateHandler as message 4, which may start a forced download or show an
 * update dialog, then informs any VersionCallback. EventBus events arrive in onEventMainThread.
 * There a scan command answers with the device maker's name and moves on to ConnectActivity, and
 * cache-cleaning events drive a progress dialog.
 */
package com.ralvitec.assess.babypad.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.ralvitec.assess.babypad.R;
import com.ralvitec.assess.babypad.support.SettingsPopup;
import com.ralvitec.assess.babypad.support2.AnimationHelper;
import com.ralvitec.assess.babypad.support2.ChatManager;
import com.ralvitec.assess.babypad.support2.DeviceUtils;
import com.ralvitec.assess.babypad.support2.ScreenUtils;
import com.ralvitec.assess.babypad.support2.UpdateDialogUtils;
import com.ralvitec.assess.babypad.network.DownloadRunnable;
import com.ralvitec.assess.babypad.network.HttpPostTask;
import com.ralvitec.assess.babypad.view.MyImageView;
import com.ralvitec.assess.babypad.view.UpdateProgressDialog;
import com.ralvitec.assess.bean.babypadBean.BaseEvent;
import com.ralvitec.assess.bean.babypadBean.Command;
import com.ralvitec.assess.bean.babypadBean.CommandBean;
import com.ralvitec.assess.bean.babypadBean.CommandEvent;
import com.ralvitec.assess.bean.babypadBean.Data;
import com.ralvitec.assess.bean.babypadBean.ScreenSize;
import com.ralvitec.assess.bean.babypadBean.Version;
import com.ralvitec.assess.common.config.AppConfig;
import com.ralvitec.assess.common.config.ExamApiConfig;
import com.ralvitec.assess.common.util.NetworkUtils;
import com.ralvitec.assess.service.toast.ToastUtil;
import com.google.gson.Gson;
import com.selmeria.android.sdk_ideal.manager.EncapsulationManager;

import de.greenrobot.event.EventBus;

public class WelcomeActivity extends Activity {

	private boolean isFirstLaunch = true;
	private MyImageView ewmaImageView;
	private MyImageView cloudImageView1;
	private MyImageView cloudImageView2;
	private MyImageView cloudImageView3;
	private MyImageView sunImageView;
	private ImageView settingView;
	private int screenWidth;
	private int screenHeight;
	private AnimationHelper animationHelper;
	private ChatManager appManager;
	private boolean focusAnimated = false;

	private SettingsPopup settingMenu = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		AppConfig.startTime = System.currentTimeMillis();
		// Registration lasts until onDestroy, so onEventMainThread receives events only while this
		// activity exists.
		EventBus.getDefault().register(this);
		appManager = ChatManager.getInstance(this.getApplication());
		appManager.init();
		EncapsulationManager.submitToken("abc");
		checkVersion();
		// initViews runs after appManager.init because it calls appManager.fetchToken.
		initViews();
	}

	private void initViews() {
		animationHelper = new AnimationHelper();
		settingMenu = new SettingsPopup(this);
		ScreenSize screenSize = ScreenUtils.getScreenSize(this);
		screenWidth = screenSize.screenWidth;
		screenHeight = screenSize.screenHeight;
		ewmaImageView = (MyImageView) findViewById(R.id.ewma_imgv);
		cloudImageView1 = (MyImageView) findViewById(R.id.cloud_imgv1);
		cloudImageView2 = (MyImageView) findViewById(R.id.cloud_imgv2);
		cloudImageView3 = (MyImageView) findViewById(R.id.cloud_imgv3);
		sunImageView = (MyImageView) findViewById(R.id.sun_imgv);
		settingView = (ImageView) findViewById(R.id.setting);
		if (!NetworkUtils.isNetworkAvailable(WelcomeActivity.this)) {
			UpdateDialogUtils.showSimpleDialog(WelcomeActivity.this);
		}
		appManager.fetchToken();

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// getX and getWidth only hold real values after layout, which has happened by the first
		// focus; focusAnimated keeps later focus changes from stacking new animations.
		if (hasFocus && !focusAnimated) {
			focusAnimated = true;
			animationHelper.startRotation(sunImageView, 3500, 0, 360,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
					0.5f);
			// The deltas carry a cloud from just past the right edge to just past the left: with
			// screenWidth 1080, x 100 and width 200 it travels from 980 to -300 relative to its
			// laid-out place.
			float fromXDelta = screenWidth - cloudImageView1.getX();
			float toXDelta = -(cloudImageView1.getX() + cloudImageView1.getWidth());
			animationHelper.playLoopTranslation(cloudImageView1, fromXDelta,
					toXDelta, 30000, 30000);
			animationHelper.playLoopTranslation(cloudImageView2, screenWidth
					- cloudImageView2.getX(), -(cloudImageView2.getX() + cloudImageView2
					.getWidth()), 22000, 24000);
			animationHelper.playLoopTranslation(cloudImageView3, screenWidth
					- cloudImageView3.getX(), -(cloudImageView3.getX() + cloudImageView3
					.getWidth()), 3000, 18000);
		}
	}

	/**
	 * Handles the version reply and the download outcome; it is handed to DownloadRunnable,
	 * UpdateDialogUtils and any VersionCallback.
	 */
	Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Version version;
			String state = "";
			switch (msg.what) {
			case 4: // 版本验证返回参数
				String result = msg.obj.toString().trim();
				Log.d("kiwi", "result==" + result);
				// An empty reply or "-1" stops here, so the VersionCallback is not informed.
				if (TextUtils.isEmpty(result) || result.equals("-1"))
					break;
				Gson gson = new Gson();
				try {
				 version = gson
						.fromJson(result, Version.class);
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
				// If Gson yields null, state stays empty, no update branch runs and the callback
				// receives a null version.
				if (null != version) {
					state = version.getState();
					AppConfig.lastMessage = state;
				}
				Log.e("Mamam", "state :" + state);
				if ("0".equals(state)) { // 不处理

				} else if ("1".equals(state)) { // 强制更新
					// State "1" downloads the package to new.APK on external storage on a separate
					// thread. A progress dialog that cannot be cancelled is kept in
					// UpdateDialogUtils.currentDialog so it can be dismissed later.
					DownloadRunnable downloadRunnable = new DownloadRunnable(
							version.getDownload_link(), Environment
									.getExternalStorageDirectory()
							+ "/new.APK", updateHandler, WelcomeActivity.this);
					UpdateDialogUtils.currentDialog = new UpdateProgressDialog(
							WelcomeActivity.this);
					UpdateDialogUtils.currentDialog.setCancelable(false);
					new Thread(downloadRunnable).start();
				} else if ("2".equals(state)) {

					UpdateDialogUtils.showUpdateDialog(version, updateHandler, WelcomeActivity.this);
				}
				// Runs for every parsed state, including "0"; the callback's return values are
				// ignored.
				if (versionCallback != null) {
					versionCallback.onActivityReady(WelcomeActivity.this);
					versionCallback.onHandlerReady(updateHandler);
					versionCallback.onVersionChecked(version);
				}
				break;
			case 3:
				// Expects UpdateDialogUtils.currentDialog to have been set by the forced-update
				// path; closes it and shows the update-failed toast.
				UpdateDialogUtils.currentDialog.dismiss();
				ToastUtil.show(WelcomeActivity.this, "更新失败");
				break;
			default:
				break;
			}
		}

	};
	UpdateProgressDialog progressDialog;
	long cacheSize;
	public void onEventMainThread(BaseEvent baseEvent) {
		if (baseEvent instanceof CommandEvent) {
			Log.d("mango", "接收到扫描二维码");
			CommandEvent commandEvent = (CommandEvent) baseEvent;
			CommandBean command = commandEvent.getCommandBean();
			Message message = commandEvent.getMsg();
			 // Message 4 sends a type 1 Command whose data name is Build.MANUFACTURER, then
			 // replaces this screen with ConnectActivity; the LEVEL codes below drive a cleanup
			 // progress dialog.
			 if (message.what == 4) {
				Command reply = new Command();
				reply.type = 1;
				String name = Build.MANUFACTURER;
				Data data = new Data();
				data.name = name;
				reply.data = data;
				Gson gson = new Gson();
				String json = gson.toJson(reply);
				//发送命令
				appManager.sendMessage(json);
				//跳转到ConnectActivity
				Intent intent = new Intent(WelcomeActivity.this, ConnectActivity.class);
				startActivity(intent);
				finish();
            } else if (message.what == AppConfig.LEVEL_LOW) {
				// 更新进度条，最大值
				long  size = (long) message.obj;
				// Each LEVEL_LOW event makes a new dialog, and the long size is narrowed to int
				// for setMax.
				progressDialog = new UpdateProgressDialog(WelcomeActivity.this);
				progressDialog.percentText.setText("");
				progressDialog.messageText.setText("正在删除中");
				progressDialog.infoText.setText("");
				progressDialog.setCancelable(false);
				progressDialog.setMax((int)size);
			} else if (message.what==AppConfig.LEVEL_MEDIUM) {
				// 更新进度条，当前进度
				cacheSize = (long) message.obj;
				Log.d("kiwi","清理缓存中.."+cacheSize);
				progressDialog.setBarProgress((int)cacheSize);
			} else if (message.what == AppConfig.LEVEL_HIGH) {
				Log.d("kiwi","清理文件夹中...");
				progressDialog.dismiss();
			}
		}
	}

	/**
	 * Set through setVersionCallback; updateHandler calls it with the activity, the handler and
	 * the parsed version, in that order.
	 */
	public VersionCallback versionCallback;
	/**
	 * 版本检查结果的回调
	 * 
	 */
	public interface VersionCallback {
		public Handler onHandlerReady(Handler updateHandler);

		public Version onVersionChecked(Version version);

		public Activity onActivityReady(Activity activity);
	}

	public void setVersionCallback(VersionCallback versionCallback) {
		this.versionCallback = versionCallback;
	}

	/**
	 * Toggles the settings popup, using the shared AppConfig.isDebug flag as its open state, so
	 * the flag changes for any other code reading it.
	 */
	public void clickSetting(View v) {
		if (settingMenu == null) {
			settingMenu = new SettingsPopup(this);
		}
		if (!AppConfig.isDebug) {
			Log.d("kiwi", "open setting");
			settingMenu.showBelow(v);
			AppConfig.isDebug = true;
		} else {
			Log.d("kiwi", "close setting");
			settingMenu.hidePopup();
			AppConfig.isDebug = false;
		}

	}

	/**
	 * 检测版本更新
	 */
	private void checkVersion() {
		// Without a network it only shows a toast, so no message 4 arrives and the VersionCallback
		// is not called for this launch.
		if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			ToastUtil.show(this,R.string.no_network);
			return;
		}
		String versionName = DeviceUtils.getVersionName(this);
		Log.d("mango", "versionName==" + versionName);
		String param = String.format(
				ExamApiConfig.VERSION_PARAMS, "4",
				"06", versionName);
		Log.e("Mamam", "param :" + param);
		// HttpPostTask gets a message already aimed at updateHandler with what 4, matching the
		// version-reply case.
		Message message = updateHandler.obtainMessage(4);
		// 开启检查版本
		HttpPostTask httpPostTask = new HttpPostTask(message,
				"http://version-server.example/version/getUserVersion", param);
		httpPostTask.execute();
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		appManager.disconnect();
		System.exit(0);
		super.onBackPressed();
	}
}
