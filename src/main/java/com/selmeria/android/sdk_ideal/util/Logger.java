/*
 * Logs each message to Logcat and queues it for a background thread that writes the queue to a
 * file under external storage every 2 seconds. The static initializer creates the synchronized
 * queue, opens the file through CacheFile and starts the writer the first time the class is used.
 * info, error and debug differ only in Logcat level, and the tag is not written to the file.
 */
package com.selmeria.android.sdk_ideal.util;

import android.content.Context;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;

import com.selmeria.android.sdk_ideal.application.IdealApplication;
import com.selmeria.android.sdk_ideal.manager.CacheFile;
import com.selmeria.android.sdk_ideal.manager.FileStore;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 写日志文件
 * 
 * 
 */
public class Logger {

	//是否启用日志
	private static boolean enabled = true;
	/**
	 * Shared between the threads that log and the writer thread.
	 */
	private static List<String> pendingLogs;
	/**
	 * Stays null if file creation throws, and writeLog then drops every message.
	 */
	private static File logFile;

	static {
		if (enabled) {
			pendingLogs = Collections.synchronizedList(new ArrayList<String>());
			// Needs the application context to exist when Logger is first used.
			initLogFile(IdealApplication.getAppContext());
			LogWriter lW = new LogWriter();
			lW.start();
		}

	}

	/**
	 * 创建文件
	 * @param context
	 */
	private static void initLogFile(Context context) {
		try {
			// Reads getFile right after createFile, the same pairing BaseTimer uses on this shared
			// instance.
			CacheFile.getInstance().createFile(Environment.getExternalStorageDirectory()+Constants.logPath);
			logFile=CacheFile.getInstance().getFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	/**
	 * 异步写log 到本地
	 */
	private static class LogWriter extends Thread {

		@Override
		public void run() {

			for (int i = 1; i < pendingLogs.size(); i++) {

			}

			// The writer never ends. It sleeps 2 s and then flushes, so the file lags Logcat by up
			// to 2 seconds.
			while (true) {
				SystemClock.sleep(2000);
				// 写入和清空之间不许别的线程加入日志
				synchronized (pendingLogs) {
					for (int i = 0; i < pendingLogs.size(); i++) {
						writeLog(pendingLogs.get(i));
					}
					pendingLogs.clear();
				}
			}

		}

	}

	/**
	 * 消息
	 * @param tag
	 * @param msg
	 */
	public static void info(String tag, String msg) {
		if (enabled) {
			pendingLogs.add(msg);
			Log.i(tag, msg);
		}
	}

	/**
	 * 错误
	 * @param tag
	 * @param msg
	 */
	public static void error(String tag, String msg) {
		if (enabled) {
			pendingLogs.add(msg);
			Log.e(tag, msg);
		}
	}

	/**
	 * 普通
	 * @param tag
	 * @param msg
	 */
	public static void debug(String tag, String msg) {
		if (enabled) {
			pendingLogs.add(msg);
			Log.d(tag, msg);
		}

	}

	/**
	 * 写日志
	 * @param logger
	 */
	private static void writeLog(String logger) {

		if (logFile==null) {
			Log.i("-----------", String.valueOf(logFile));
			return;
		}

		try {
			// Each message is written with "\n\r" after it.
			FileStore.getInstance().writeToFile(logFile, logger + "\n\r", true);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
