/*
 * Lists babies from the ConnectPresenter cache and records the chosen one into AppConfig's static
 * fields. Tapping a row, or a CommandEvent with what 5, copies that CommandBean's data and calls
 * requestPaper with handler message 1, which the handler routes to handlePaperResult. A
 * CommandEvent with what 7 clears the pending uploads and returns to WelcomeActivity. initData
 * must run before setupListView, because the adapter comes from the cache it loads.
 */
package com.ralvitec.assess.babypad.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvitec.assess.babypad.R;
import com.ralvitec.assess.babypad.support2.ImageCacheUtils;
import com.ralvitec.assess.babypad.ui.ConnectPresenter;
import com.ralvitec.assess.bean.babypadBean.BaseEvent;
import com.ralvitec.assess.bean.babypadBean.CommandBean;
import com.ralvitec.assess.bean.babypadBean.CommandEvent;
import com.ralvitec.assess.common.config.AppConfig;

import java.io.File;
import java.util.List;

/**
 * 选择宝宝的画面
 *
 */
public class ConnectActivity extends HandleDataActivity {

	private ListView listView;

	ConnectPresenter listProvider;

	private ConnectPresenter.AdapterCache listData;
	/**
	 * Built without a Looper argument, so it binds to the thread that creates the activity, the
	 * main thread; results handed to handlePaperResult therefore run on the UI thread.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only what 1, the code selectBaby and the what-5 event pass to requestPaper, is
			// handled; other messages are ignored.
			if (msg.what == 1){
				handlePaperResult(msg);
				Log.d("zhu", "1111111111");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_connect);
		initData();
		setupListView();
	}

	private void setupListView() {
		listView = (ListView) findViewById(R.id.lv_listview);
		findViewById(R.id.img_base_title_back).setVisibility(
				View.INVISIBLE);
		((TextView) findViewById(R.id.tv_base_title)).setText("宝宝录");

		listView.setAdapter(listData.adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// The click position indexes the cache's commands list, so it must stay in
						// step with the adapter built from the same cache.
						List<CommandBean> b = listData.commands;
						selectBaby(b.get(position));

					}
				});
	}

	private void initData() {
		listProvider = new ConnectPresenter(this);
		listData = listProvider.getCache();
	}

	/**
	 * Only CommandEvent is acted on, and only for what 5 or 7; any other event or code does
	 * nothing.
	 */
	public void onEventMainThread(BaseEvent event) {
		if (event instanceof CommandEvent) {
			CommandEvent e = (CommandEvent) event;
			CommandBean b = e.getCommandBean();
			final Message msg = e.getMsg();
			if (msg.what == 5) {
				AppConfig.token = b.data.baby_id.trim();
				Log.d("zhang", "接收到宝宝名字" + AppConfig.token);
				AppConfig.lastWarning = b.data.baby_id.trim();
				AppConfig.babyId = b.data.baby_name.trim();
				AppConfig.babyName = b.data.baby_img.trim();
				AppConfig.babyImage = b.data.age.trim();
				requestPaper(handler.obtainMessage(1));
			} else if (msg.what == 7) {
				AppConfig.pendingUploads.clear();
				startActivity(new Intent(this,WelcomeActivity.class));
				finish();

			}
		}
	}

	/**
	 * 点击进入后，记录选择的宝宝信息
	 */
	public void selectBaby(CommandBean b) {
		// Each trim call throws NullPointerException if that data field is null, and then no paper
		// request is made.
		AppConfig.token = b.data.baby_id.trim();
		Log.d("zhang", "接收到宝宝名字" + AppConfig.token);
		AppConfig.lastWarning = b.data.baby_id.trim();
		AppConfig.babyId = b.data.baby_name.trim();
		AppConfig.babyName = b.data.baby_img.trim();
		AppConfig.babyImage = b.data.age.trim();
		requestPaper(handler.obtainMessage(1));
	}

	/* 清空缓存 */
	public void clearcache(View v) {
		File file = new File(AppConfig.ROOT_DIR);
		// The image cache is cleared only when the root directory exists as a directory.
		if (file.isDirectory()) {
			ImageCacheUtils.clearCache(context.getApplicationContext());
			Log.d("TAG", "清除缓存");
		}
	}

}
