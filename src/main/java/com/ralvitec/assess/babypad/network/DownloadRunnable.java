/*
 * Blocking network code, run as a Runnable. It opens the URL with the shared timeout, rejects
 * non-2xx replies, and streams the body to savePath in 8 KB chunks, reporting progress to the
 * static update dialog when one exists. On success it dismisses the dialog and posts the install
 * to the activity's UI thread. Any exception is logged and turned into message 3, and the
 * connection is disconnected either way.
 */
package com.ralvitec.assess.babypad.network;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.ralvitec.assess.babypad.support2.DeviceUtils;
import com.ralvitec.assess.babypad.support2.UpdateDialogUtils;
import com.ralvitec.assess.common.config.ExamApiConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the update APK to savePath, moving UpdateDialogUtils.currentDialog along. On success
 * it installs the file; on failure it sends what 3 to the handler.
 */
public class DownloadRunnable implements Runnable {

	private final String url;
	private final String savePath;
	private final Handler handler;
	private final Activity activity;

	public DownloadRunnable(String url, String savePath, Handler handler, Activity activity) {
		this.url = url;
		this.savePath = savePath;
		this.handler = handler;
		this.activity = activity;
	}

	@Override
	public void run() {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(ExamApiConfig.TIMEOUT_MS);
			conn.setReadTimeout(ExamApiConfig.TIMEOUT_MS);
			// Integer division groups status codes by hundreds: 200 and 206 pass, while 304 or 404
			// throw and take the failure path.
			if (conn.getResponseCode() / 100 != 2) {
				throw new IllegalStateException("HTTP " + conn.getResponseCode());
			}
			if (UpdateDialogUtils.currentDialog != null) {
				// getContentLength is -1 when the server sends no length, and the dialog then
				// receives -1 as its maximum.
				UpdateDialogUtils.currentDialog.setMax(conn.getContentLength());
			}
			File file = new File(savePath);
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] chunk = new byte[8192];
				int done = 0;
				for (int n; (n = in.read(chunk)) != -1; ) {
					out.write(chunk, 0, n);
					// Example: a 20000-byte body read as 8192, 8192 and 3616 bytes moves progress
					// to 8192, 16384, then 20000.
					done += n;
					if (UpdateDialogUtils.currentDialog != null) {
						UpdateDialogUtils.currentDialog.setProgress(done);
					}
				}
			} finally {
				// Closing in finally releases the file handle even when a read or write throws
				// mid-download.
				out.close();
			}
			in.close();
			if (UpdateDialogUtils.currentDialog != null) {
				UpdateDialogUtils.currentDialog.dismiss();
			}
			// The anonymous Runnable needs a final reference to the file; the install itself runs
			// on the activity's UI thread.
			final File apk = file;
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					DeviceUtils.installApk(apk, activity);
				}
			});
		} catch (Exception e) {
			Log.w("DownloadRunnable", "download failed: " + e);
			// Message 3 is the only failure signal sent; the handler's owner decides what the user
			// sees.
			handler.sendEmptyMessage(3);
		} finally {
			if (conn != null) {
				// Runs after both success and failure, so the connection is always released.
				conn.disconnect();
			}
		}
	}
}
