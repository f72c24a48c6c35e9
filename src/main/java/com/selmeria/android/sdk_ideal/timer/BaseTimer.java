/*
 * Base for repeating background jobs. Subclasses supply the delay, period, time unit and the work
 * in execute(), and start() runs execute on a one-thread scheduler with a fixed delay between
 * runs. Subclasses call uploadFile from execute: it turns a cache file into a JSON payload, posts
 * it with HttpUploader.postJson and, on a "success" reply, recreates the file. The listener gets
 * onFinished(true) when the file is empty or the upload succeeded, and no call on failure, so a
 * caller can keep retrying until it hears back.
 */
package com.selmeria.android.sdk_ideal.timer;

import android.content.Context;

import com.selmeria.android.sdk_ideal.application.IdealApplication;
import com.selmeria.android.sdk_ideal.manager.CacheFile;
import com.selmeria.android.sdk_ideal.manager.FileStore;
import com.selmeria.android.sdk_ideal.util.Logger;
import com.selmeria.android.sdk_ideal.util.NetworkUtil;
import com.selmeria.android.sdk_ideal.http.HttpUploader;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 轮询的任务基类
 * 
 */
public abstract class BaseTimer {
	private static String tag = "BaseTimer";
	/**
	 * One thread means runs never overlap, and with a fixed delay the next run waits until execute
	 * returns.
	 */
	protected ScheduledExecutorService executor = null;
	protected Context context;
	protected String taskName;

	private TaskListener listener;
	private boolean deleteAfterUpload = true;

	public BaseTimer(String taskName) {
		this.taskName = taskName;
		// The application context must already be available when any timer is constructed.
		this.context = IdealApplication.getAppContext();
		this.executor = Executors.newScheduledThreadPool(1);
	}

	public void start() {
		executor.scheduleWithFixedDelay(new Runnable() {
			@Override
			public void run() {
				execute();
			}
		}, getInitialDelay(), getPeriod(), getTimeUnit());
	}

	/**
	 * 停止轮询
	 */
	public void stop() {
		// shutdownNow interrupts a running execute and cancels later runs. The executor cannot be
		// reused, so calling start after stop throws RejectedExecutionException.
		executor.shutdownNow();
	}

	/**
	 * 上传数据
	 */
	protected void uploadFile(String filePath) {
		try {
			// Goes ahead only when createFile returns true, and then reads the file from the same
			// shared CacheFile instance.
			if (CacheFile.getInstance().createFile(filePath)) {
				File file = CacheFile.getInstance().getFile();
					String content = FileStore.getInstance().buildPayloadJson(file);
					// An empty payload counts as finished, so the listener gets true and a polling
					// caller stops.
					if (content != null && !content.equals("")&&(content.length()>0)) {
						uploadContent(content,filePath);
					} else {
						if (listener != null) {
							listener.onFinished(true);
						}
						Logger.info(tag, "\u5f53\u524d\u6587\u4ef6\u6ca1\u6709\u4efb\u4f55\u5185\u5bb9,\u7ed3\u675f\u4e0a\u4f20\u4efb\u52a1");

					}
			}

		} catch (Exception e) {
			Logger.info(tag, e.toString());
			e.printStackTrace();
		}

	}

	private void uploadContent(String content,String filePath) {
		// With no network it returns before posting and without calling the listener, so the
		// caller tries again later.
		if(!NetworkUtil.isNetworkAvailable(IdealApplication.getAppContext())){
			Logger.info(tag, "\u5bf9\u4e0d\u8d77\u5f53\u524d\u6ca1\u6709\u7f51\u7edc\u72b6\u6001");
			return;
		}
		String result = HttpUploader.postJson(content);
		// Only the exact reply "success" counts. A null from postJson (non-200 status or I/O
		// error) or any other text is a failure.
		if (result != null && result.equals("success")) {
			Logger.info(tag, "\u6570\u636e\u4e0a\u4f20\u6210\u529f!");
			try {
				if (deleteAfterUpload) {
					// The file is recreated only after a successful post, so unsent data stays for
					// the next attempt.
					CacheFile.getInstance().recreateFile(filePath);
				}
			} catch (IOException e) {

				Logger.info(tag, "\u5220\u9664\u6587\u4ef6\u51fa\u9519\u4e86 : "+e.toString());
				e.printStackTrace();
			}
			if (listener != null) {
				listener.onFinished(true);
			}
		} else {
			// The listener is not called here, so UploadTimer's running flag stays false and it
			// retries.
			Logger.info(tag, "\u6570\u636e\u4e0a\u4f20\u5931\u8d25,\u6b63\u5728\u52aa\u529b\u91cd\u65b0\u4e0a\u4f20");
			return;
		}
	}
	
	
	public abstract int getInitialDelay();

	protected abstract int getPeriod();

	protected abstract TimeUnit getTimeUnit();

	protected abstract void execute();

	protected interface TaskListener {
		public void onFinished(boolean isSuccess);
	}

	public void setListener(TaskListener listener) {
		this.listener = listener;
	}

	protected void setDeleteAfterUpload(boolean bool) {
		this.deleteAfterUpload = bool;
	}
}
