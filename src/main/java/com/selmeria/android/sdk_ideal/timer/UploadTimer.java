/*
 * Waits 5 seconds, then repeats every 5 seconds after each run ends, uploading the file at the app
 * cache directory plus Constants.dataLogPath. Within one run, execute calls uploadFile every 2
 * seconds until onFinished(true) sets running, or until the executor shuts down.
 */
package com.selmeria.android.sdk_ideal.timer;

import android.os.SystemClock;

import com.selmeria.android.sdk_ideal.application.IdealApplication;
import com.selmeria.android.sdk_ideal.util.Logger;
import com.selmeria.android.sdk_ideal.util.Constants;

import java.util.concurrent.TimeUnit;

/**
 * 上传数据的定时器
 * 
 */
public class UploadTimer extends BaseTimer implements BaseTimer.TaskListener {

	private static String tag = "TaskTimer_uploadBaseData";

	private boolean running = false;
	private int runCount = 0;

	public UploadTimer(String taskName) {
		super(taskName);
		// The timer is its own listener, which is how uploadFile's result reaches running.
		this.setListener(this);
	}

	/*
	 * 首次延迟运行
	 */
	@Override
	public int getInitialDelay() {
		
		return 5;
	}

	/*
	 * 轮询的时间
	 */
	@Override
	public int getPeriod() {

		return 5;
	}

	/*
	 * 运行的时间单位(秒)
	 */
	@Override
	public TimeUnit getTimeUnit() {
		return TimeUnit.SECONDS;
	}

	@Override
	public void execute() {
		Logger.info(tag, taskName + " \u7b2c (" + (++runCount) + ") \u6b21\u5f00\u59cb\u4efb\u52a1\u4e86");
		// Cleared at the start of each run so that the previous run's success does not skip this
		// one.
		running = false;

		// Example: if the network is down for 10 seconds, the loop tries about five times, 2 s
		// apart, and exits on the first success. The next run starts 5 s later.
		while (!running && !executor.isShutdown()) {
			String basePath = IdealApplication.getAppContext().getCacheDir().getPath();
			this.uploadFile(basePath + Constants.dataLogPath);
			SystemClock.sleep(2000);
		}
	}

	@Override
	public void onFinished(boolean isSuccess) {
		running = isSuccess;
	}
}
