/*
 * Shows the end-of-assessment screen. On creation it resets the round state in AppConfig, sizes
 * the success image and exit button from the screen size, sends a type 9 command, bounces the
 * image in on first layout and animates the flowers for about three seconds, then finishes every
 * other activity on the stack. Incoming CommandEvents either log out of RongIMClient and return to
 * WelcomeActivity (what 7), or store new child data in AppConfig and request a new paper (what 5).
 * That reply goes through paperHandler to the inherited handlePaperResult. The start button and
 * the kids request both open BabyListActivityPad with activity type 5.
 */
package com.ralvitec.assess.babypad.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralvitec.assess.babypad.R;
import com.ralvitec.assess.babypad.bean.KidBeanPad;
import com.ralvitec.assess.babypad.network.HttpPostTask;
import com.ralvitec.assess.babypad.support2.AnimationHelper;
import com.ralvitec.assess.babypad.support2.GsonUtils;
import com.ralvitec.assess.babypad.support2.ScreenUtils;
import com.ralvitec.assess.babypad.view.FlowerView;
import com.ralvitec.assess.babypad.view.MyImageView;
import com.ralvitec.assess.bean.babypadBean.BaseEvent;
import com.ralvitec.assess.bean.babypadBean.Command;
import com.ralvitec.assess.bean.babypadBean.CommandBean;
import com.ralvitec.assess.bean.babypadBean.CommandEvent;
import com.ralvitec.assess.bean.babypadBean.Result;
import com.ralvitec.assess.bean.babypadBean.ScreenSize;
import com.ralvitec.assess.common.config.AppConfig;
import com.ralvitec.assess.common.config.ExamApiConfig;
import com.ralvitec.assess.common.util.NetworkUtils;
import com.ralvitec.assess.service.config.ApiUrls;
import com.ralvitec.assess.service.http.ResponseBuilder;
import com.ralvitec.assess.service.http.ResponseListener;
import com.ralvitec.assess.service.network.dispatch.HttpDispatcher;
import com.ralvitec.assess.service.loading.LoadingDialogHelper;
import com.ralvitec.assess.service.toast.ToastUtil;
import com.google.gson.Gson;

import io.rong.imlib.RongIMClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 体验测评结束页面
 */
public class FinishActivity extends HandleDataActivity implements ResponseListener {
	private FlowerView flowerView;
	private MyImageView exitButton;
	private MyImageView finishSuccessView;
	private ImageView backButton;
	private ScreenSize screenSize;
	private ImageView startButton;
	private String userId;
    private boolean isLayoutFinished = true;
    private Timer timer = null;
    private TimerTask timerTask = null;
    private int tick = 0;

	/**
	 * Receives the reply of submitExamComplete's post task as what 1. msg.obj is parsed as a
	 * Result, and only code 0 is logged as completed. A parse failure returns null and so counts
	 * as not completed; the outcome is only logged.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				if (msg.obj == null) {
					return;
				}
				Result result = parseResult(msg.obj.toString().trim());
				if (result != null && result.code == 0) {
					Log.d("zhang", "完成体验测评");
				} else {
					Log.d("zhang", "未完成测评");
				}
			}
		}
	};

	/**
	 * Message codes for flowerHandler: NADER redraws the flowers and HIDE removes the view once
	 * the timer stops.
	 */
	private static final int NADER = 1;
	private static final int HIDE = 2;
	private static final String ORGNIZE_ID = "kindergarten_id";
	private Handler flowerHandler = new Handler() {
		// Created in a field initializer, so messages posted from the timer thread run on the main
		// thread, where touching the view is allowed.
		public void dispatchMessage(android.os.Message msg) {
			switch (msg.what) {
			case NADER:
                if (flowerView != null) {
				    flowerView.refresh();
                }
				break;
			case HIDE:
				flowerView.setVisibility(View.GONE);
				break;
			}
		};
	};

	/**
	 * 再次请求题目的handler
	 */
	Handler paperHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				handlePaperResult(msg);
			}
		}
	};

	/**
	 * initViews must run first, because setupLayoutListener and setupTimerAndClicks use the views
	 * and screenSize it assigns. super.onCreate must come before it, since it sets the context
	 * that initViews passes to ScreenUtils.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_finish);
		initViews();
        setupLayoutListener();
        setupTimerAndClicks();

		// Finishes every stack entry that is not a FinishActivity, so back navigation cannot
		// re-enter the assessment screens.
		List<Activity> activityStack = getActivityStack();
		if (activityStack != null) {
			for (int i = 0; i < activityStack.size(); i++) {
				//除了FinishActivity，其它的全部finish
				if (!(activityStack.get(i) instanceof FinishActivity)) {
					activityStack.get(i).finish();
				}
			}
		}

		//显示当前的进程
		logRunningProcesses();
	}

	/**
	 * Writes each process name to the log only; the list is not used for anything else.
	 */
	@SuppressWarnings("deprecation")
	public void logRunningProcesses() {
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		if (am != null) {
			List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
			for (int i = 0; i < list.size(); i++) {
				Log.d("tag", "processName :" + list.get(i).processName);
			}
		}
	}


	private void initViews() {
		// Cleared before the next round, so ids that handlePaperResult appends to pendingUploads
		// start from an empty list.
		AppConfig.pendingUploads.clear();
		AppConfig.isEvaluationFinished = true;
		AppConfig.isQuestionSplit = true;
		screenSize = ScreenUtils.getScreenSize(context);
		flowerView = (FlowerView) findViewById(R.id.flowerview);
		exitButton = (MyImageView) findViewById(R.id.exit_app_btn);
		finishSuccessView = (MyImageView) findViewById(R.id.finish_success);
		FrameLayout.LayoutParams LP = (FrameLayout.LayoutParams) finishSuccessView
		        .getLayoutParams();
		// On a 1280×800 screen the success image becomes 768 wide and 533 high (800*2/3 with
		// integer division).
		LP.width = screenSize.screenWidth * 3 / 5;
        LP.height = screenSize.screenHeight * 2 / 3;
        finishSuccessView.setLayoutParams(LP);
		FrameLayout.LayoutParams mLP = (FrameLayout.LayoutParams) exitButton
		        .getLayoutParams();
        // Uses the height left below the image: with 800-533=267, the button is 89 high, 267 wide
        // and sits 89 above the bottom.
        mLP.height = (screenSize.screenHeight - LP.height) / 3;
        mLP.width = mLP.height * 3;
        mLP.bottomMargin = (screenSize.screenHeight - LP.height) / 3;
		exitButton.setLayoutParams(mLP);
		flowerView.setSize(screenSize.screenWidth, screenSize.screenHeight);
		flowerView.initFlowers();
		backButton = (ImageView) findViewById(R.id.iv_back);
		startButton = (ImageView) findViewById(R.id.iv_start);
		// Sent at the end of initViews, so the type 9 command goes out once for each creation of
		// this activity.
		sendFinishCommand();
	}

    private void setupLayoutListener() {
	    /*注册布局完成的监听，只在第一次布局时播放动画*/
        finishSuccessView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // isLayoutFinished starts true and is cleared on the first callback. The listener
                // stays registered and fires on later layout passes, but the bounce plays only
                // once.
                if (isLayoutFinished) {
                    isLayoutFinished = false;
                    AnimationHelper helper = new AnimationHelper();
                    // Centres the image horizontally and drops it from one full height above the
                    // top edge to y 0. With width 768 on a 1280 screen, the left margin is 256 at
                    // both ends.
                    int marginLeft = (screenSize.screenWidth - finishSuccessView.getWidth()) / 2;
                    int marginTop = 0;
                    helper.playBounce(finishSuccessView,
                            marginLeft,
                            -finishSuccessView.getHeight(),
                            marginLeft,
                            marginTop);
                }
            }
        });
    }

	private void setupTimerAndClicks() {
		timer = new Timer();
        // Runs on the Timer thread every 20 ms from time 0. On the 150th run (about 3000 ms) the
        // message becomes HIDE and the timer is cancelled, so refreshes stop. Only flowerHandler
        // touches the view.
        timerTask = new TimerTask() {
            @Override
            public void run() {
                tick++;
                Message msg = new Message();
                msg.what = NADER;
                if (tick == 150) {
                    msg.what = HIDE;
                    timer.cancel();
                }
                flowerHandler.sendMessage(msg);
            }
        };
        timer.schedule(timerTask, 0, 20);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("zhu", "点击事件触发");
                finish();
            }
        });
        startButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

			// userId is read from AppConfig.selectedBabyJson at click time and sent as the uid
			// extra, with activity type "5", before this screen closes.
			userId = AppConfig.selectedBabyJson;
                Intent intent = new Intent();
		        intent.setClass(FinishActivity.this, BabyListActivityPad.class);
			intent.putExtra(ACTIVITY_ID_TYPE_KEY, "5");
			intent.putExtra(UID_KEY, userId);
			startActivity(intent);
			finish();
            }
        });
    }

	/**
	 * Serialises a type 9 Command to JSON with Gson and hands the string to the inherited
	 * commandSender.
	 */
	private void sendFinishCommand() {
		Command command = new Command();
		command.type = 9;
		Gson gson = new Gson();
		String data = gson.toJson(command);
		commandSender.sendMessage(data);
	}

    /**
     * Disconnects commandSender and finishes, then kills the app's own process, so no code after
     * this call runs. The View parameter is not read.
     */
    public void clickExitApp(View v) {
		commandSender.disconnect();
		finish();
        android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Delivered on the main thread by the event bus registered in HandleDataActivity.onCreate.
	 * Null events and events that are not CommandEvents are dropped, and only what 7 and 5 are
	 * acted on.
	 */
	public void onEventMainThread(BaseEvent event) {
		if(event == null){
			return;
		}

		if(!(event instanceof CommandEvent)){
			return;
		}

		CommandEvent ev = (CommandEvent)event;
		Message msg = ev.getMsg();
		CommandBean commandBean = ev.getCommandBean();

		if(msg.what == 7){
			Log.d("zhang","结束页断开连接。。。");
			//退出融云
			RongIMClient.getInstance().logout();

			startActivity(new Intent(FinishActivity.this, WelcomeActivity.class));
			finish();

		} else if (msg.what == 5) {     //再次匹配宝宝信息，存储宝宝基本信息
			Log.d("zhang","再次匹配宝宝信息");
			//存储宝宝id
			AppConfig.token = commandBean.data.baby_id.trim();
			AppConfig.lastWarning = commandBean.data.baby_id.trim();
			AppConfig.babyId = commandBean.data.baby_name.trim();
			AppConfig.babyName = commandBean.data.baby_img.trim();
			AppConfig.babyImage = commandBean.data.age.trim();
			// Sends paperHandler's what 1 message with the request, so the paper reply comes back
			// to handlePaperResult.
			requestPaper(paperHandler.obtainMessage(1));  //获取题目
		}

	}

	@Override
	protected void onDestroy() {
        // Recycles the bitmaps before super.onDestroy, which unregisters from the event bus and
        // dismisses any progress dialog.
        if (flowerView != null) {
            flowerView.recycleBitmaps();
        }
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}
	
	/**
	 * 提交完成请求
	 */

	public void submitExamComplete() {
		// Fills the path format with the exam base address and the params format with
		// AppConfig.token. The task runs on the parallel thread pool instead of the serial
		// AsyncTask queue, and the reply reaches handler as what 1.
		String url =String.format(ExamApiConfig.EXAM_COMPLETE_PATH,"http://engine.example/index.php/Home/Exam");
		final String params=String.format(ExamApiConfig.EXAM_COMPLETE_PARAMS, AppConfig.token);
		HttpPostTask postTask=new HttpPostTask(handler.obtainMessage(1), url, params);
		postTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * 解析数据
	 */
	public Result parseResult(String json) {
		Result object = null;
		if (json != null && !json.trim().equals("")) {
			try {
				object = GsonUtils.gson.fromJson(json, Result.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return object;
	}

	private static String ACTIVITY_ID_TYPE_KEY = "activityidType";
	private static String LOGIN_TYPE_KEY = "loginType";
	private static String UID_KEY = "uid";

	/**
	 * Without a network it shows a toast and returns before any dialog is shown. Otherwise it
	 * shows the loading dialog, which onSuccess and onFailure dismiss.
	 */
	private void loadKidInfo() {
		userId = AppConfig.selectedBabyJson;
		Log.d("zhu", "uid" + userId);
		boolean isNetConnected = NetworkUtils.isConnected(getApplicationContext());
		if (!isNetConnected) {
			ToastUtil.show(getApplicationContext(), "当前没有网络");
			return;
		} else {
			LoadingDialogHelper.show(FinishActivity.this);
		}

		HttpDispatcher dispatcher = new HttpDispatcher();
		Map<String, String> params = new HashMap<String, String>();
		params.put("eval_type", "2");
		// Sends a GET to the kids endpoint with eval_type 2. The reply is parsed into KidBeanPad,
		// and this activity is the listener, with tag 1.
		String url = String.format("%s/api/v1/kids", ApiUrls.getFurionUrl());
		dispatcher.dispatchRequest(this);
		dispatcher.requestKlassesByUrl("GET", url, null, params,
				KidBeanPad.class, 1);
	}



	@Override
	public void onSuccess(ResponseBuilder builder) {
		// getExtra holds the parsed KidBeanPad. It is sent as the loginType extra, together with
		// the uid that loadKidInfo stored.
		KidBeanPad info = (KidBeanPad) builder.getExtra();
		Intent intent = new Intent();
		intent.setClass(FinishActivity.this, BabyListActivityPad.class);
		intent.putExtra(ACTIVITY_ID_TYPE_KEY, "5");
		intent.putExtra(LOGIN_TYPE_KEY, info);
		intent.putExtra(UID_KEY, userId);

		startActivity(intent);
		finish();
		LoadingDialogHelper.dismiss();
	}

	@Override
	public void onFailure(ResponseBuilder builder) {
		// Shows the server message and closes the dialog, leaving this screen open.
		ToastUtil.show(getApplicationContext(), builder.getMessage());
		LoadingDialogHelper.dismiss();
	}
}
