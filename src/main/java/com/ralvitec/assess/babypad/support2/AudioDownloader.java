/*
 * Downloads MP3 files over HTTP with xUtils into AppConfig.AUDIO_DIR, stores each finished file in
 * CacheManager under its URL, and counts finished downloads down on the shared
 * AppConfig.lastIndex. downloadAudio tracks one download at a time through currentUrl, localPath,
 * downloadHandler and downloadSuccess, so that cancelDownload can stop it and remove its partial
 * file. downloadSmallAudio starts downloads that share only the counter and the finish listener
 * with it. Listeners are read when a callback fires, so a listener set after the call is still
 * used if it is in place by then.
 */
package com.ralvitec.assess.babypad.support2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ralvitec.assess.common.config.AppConfig;
import com.ralvitec.assess.common.config.listener.ResultListener;
import com.ralvitec.assess.common.config.listener.RetryListener;
import com.ralvitec.assess.common.config.listener.SelectionListener;
import com.ralvitec.assess.common.config.storage.CacheManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

public class AudioDownloader {

	/**
	 * Used only to reach the CacheManager singleton from the download callbacks and from
	 * cancelDownload.
	 */
	private Context context;
	// 当前音频是否下载完成
	private boolean downloadSuccess = false;
	// 当前下载的音频URL
	private String currentUrl = "";
	// 当前下载的音频本地存储路径
	private String localPath = "";
	// 下载处理器
	private HttpHandler downloadHandler = null;
	// 下载结果监听器
	private ResultListener downloadStartListener = null;
	// 下载失败监听器
	private SelectionListener downloadFailListener = null;
	// 下载结束监听器
	private RetryListener downloadFinishListener = null;

	public AudioDownloader(Context context) {
		this.context = context;
	}

	/** 
	* @Function: setDownloadStartListener
	* @Description: 设置下载结果监听器
	*/
	public void setDownloadStartListener(ResultListener startListener) {
		// The listener set here gets onResult(path) when a downloadAudio download succeeds and
		// onCancel when it fails. downloadSmallAudio never calls it.
		this.downloadStartListener = startListener;
	}
	
	/** 
	* @Function: setDownloadFinishListener
	* @Description: 设置下载结束监听器
	*/
	public void setDownloadFinishListener(RetryListener finishListener) {
		// Both download methods call onRetry on this listener when a success brings
		// AppConfig.lastIndex to exactly zero.
		this.downloadFinishListener = finishListener;
	}
	
	/** 
	* @Function: setDownloadFailListener
	* @Description: 设置下载失败监听器
	*/
	public void setDownloadFailListener(SelectionListener failListener) {
		// Only downloadSmallAudio uses this listener, passing it the URL whose download failed.
		this.downloadFailListener = failListener;
	}
	
	/** 
	* @Function: downloadAudio
	* @Description: 读取背景音乐并缓存
	*/
	public void downloadAudio(final String url) {
		// Both the URL and its last path segment must contain ".mp3". If either check fails, the
		// call does nothing: no callback runs and the counter is left alone.
		if (!TextUtils.isEmpty(url) && url.trim().contains(".mp3")) {
			// The file name is the text after the last "/", so ".../music/song.mp3" is saved as
			// "song.mp3". Two URLs that end in the same name share one local file.
			String name = url.trim().substring(url.trim().lastIndexOf("/") + 1).trim();
			if (!TextUtils.isEmpty(name) && name.trim().contains(".mp3")) {
				// A second call overwrites currentUrl, localPath and downloadHandler, so
				// cancelDownload only acts on the most recent downloadAudio call.
				currentUrl = url;
				HttpUtils httpUtils = new HttpUtils();
				final String savePath = AppConfig.AUDIO_DIR + File.separator + name;
				localPath = savePath;
				// The handler is kept so that cancelDownload can stop this transfer while it is
				// running.
				downloadHandler = httpUtils.download(url, savePath, new RequestCallBack<File>() {
					@Override
					public void onLoading(long total, long current, boolean isUploading) {
						Log.v("devqs", "**************onLoading total=" + total + " current=" + current);
					}
					
					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						Log.v("devqs", "**************onSuccess");
						if (!TextUtils.isEmpty(savePath)) {
							// The flag is set before caching, so a cancelDownload after this point
							// keeps the file and its cache entry.
							downloadSuccess = true;
							CacheManager.getInstance(context).put(url.trim(), savePath.trim());
							if (downloadStartListener != null) {
								downloadStartListener.onResult(savePath.trim());
							}
						}
						// Only successes decrement the shared counter, and the finish listener
						// fires only on exactly zero. If the counter starts at 3, the third
						// success triggers it. If it starts at 0, the first success takes it to -1
						// and the listener never fires.
						AppConfig.lastIndex--;
						Log.d("devq", "背景音频audioCount==" + AppConfig.lastIndex);
						if (AppConfig.lastIndex == 0) {
							AppConfig.isRecording = true;
							Log.d("devqs", "最后背景音乐11111");
							if (downloadFinishListener != null) {
								Log.d("devqs", "最后背景音乐11111。。。。");
								downloadFinishListener.onRetry();
							}
						}
					}
					
					@Override
					public void onStart() {
						Log.v("devqs", "**************onStart");
						// Clears the flag left by an earlier success, so cancelling this new
						// transfer still deletes its partial file.
						downloadSuccess = false;
					}
					
					@Override
					public void onFailure(HttpException error, String msg) {
						// On failure the counter, the cache and any partial file are left as they
						// are; only the result listener's onCancel is called.
						Log.v("devqs", "**************onFailure error=" + msg);
						if (downloadStartListener != null) {
							downloadStartListener.onCancel();
						}
					}
				});
			}
		}
	}

	/**
	 * Uses the same checks and save path as downloadAudio, but the handler and path are not
	 * stored. cancelDownload therefore cannot stop these downloads or clean up their files.
	 */
	public void downloadSmallAudio(final String url){
		if (!TextUtils.isEmpty(url) && url.trim().contains(".mp3")) {
			String name = url.trim().substring(url.trim().lastIndexOf("/") + 1).trim();
			if (!TextUtils.isEmpty(name) && name.trim().contains(".mp3")) {
				HttpUtils httpUtils = new HttpUtils();
				final String savePath = AppConfig.AUDIO_DIR + File.separator + name;
				httpUtils.download(url, savePath, new RequestCallBack<File>() {
					@Override
					public void onLoading(long total, long current, boolean isUploading) {
						Log.v("devqs", "**************onLoading total=" + total + " current=" + current);
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						Log.v("devqs", "**************onSuccess");
						if (!TextUtils.isEmpty(savePath)) {
							// Only the URL-to-path cache entry is recorded; the result listener
							// and downloadSuccess are not touched.
							CacheManager.getInstance(context).put(url.trim(), savePath.trim());
						}
						AppConfig.lastIndex--;
						Log.d("devq", "小音频audioCount==" + AppConfig.lastIndex);
						if (AppConfig.lastIndex == 0) {
							AppConfig.isRecording = true;
							Log.d("devqs", "最后小音乐2222");
							if (downloadFinishListener != null) {
								Log.d("devqs", "最后小音乐2222。。。。");
								downloadFinishListener.onRetry();
							}
						}
					}

					@Override
					public void onStart() {
						Log.v("devqs", "**************onStart");
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// The failed URL goes to the fail listener; the counter is not
						// decremented.
						Log.v("devqs", "**************onFailure error=" + msg);
						if (downloadFailListener != null) {
							downloadFailListener.onSelected(url);
						}
					}
				});
			}
		}
	}

	/** 
	* @Function: cancelDownload
	* @Description: 结束下载音频
	*/
	public void cancelDownload() {
		Log.v("devqs", "*************isDownloadFinish=*********************");
		// The handler is cancelled only if it is still active. It is nulled so that a second call
		// skips this step.
		if (downloadHandler != null && !downloadHandler.isCancelled()) {
			downloadHandler.cancel();
			downloadHandler = null;
		}
		try {
			// Cleanup runs only when the tracked download has not succeeded and downloadAudio has
			// set a URL. For example, a cancel during a transfer deletes the partial file and
			// drops its cache entry.
			if (!downloadSuccess && !TextUtils.isEmpty(currentUrl)) {
				Log.v("devqs", "*************isDownloadFinish=" + downloadSuccess);
				if (!TextUtils.isEmpty(localPath)) {
					File file = new File(localPath.trim());
					if (file.exists()) {
						file.delete();
					}
				}
				CacheManager.getInstance(context).remove(currentUrl.trim());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Only downloadSuccess and localPath are reset here; currentUrl keeps the last URL.
		downloadSuccess = false;
		localPath = "";
	}
}
