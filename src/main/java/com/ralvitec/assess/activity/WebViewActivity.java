/*
 * Shows a single web page in an embedded WebView, with a loading dialog over it until the page is
 * ready. initWebView reads the URL from the launching intent, falling back to defaultUrl when it
 * is missing or empty, then configures the view and starts the load. Its WebViewClient keeps http
 * and https links inside the same view and hands other schemes to the system. It also drives one
 * TimeoutTask: onPageStarted schedules it and onPageFinished cancels it, so the dialog closes when
 * the page finishes or after timeoutMillis, whichever comes first. The back key walks the page
 * history before leaving, and onDestroy tears the view down.
 */
package com.ralvitec.assess.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvitec.assess.R;
import com.ralvitec.assess.common.util.ActivityUiUtil;
import com.ralvitec.assess.framework.activity.RalvitecActivity;
import com.ralvitec.assess.service.loading.LoadingDialogHelper;

import java.lang.ref.WeakReference;

public class WebViewActivity extends RalvitecActivity implements View.OnClickListener {

	private ImageView backButton;
	private WebView webView;

	private String defaultUrl = "http://m.portal.example";
	public static final String EXTRA_URL_KEY = "param_url_key";
	private String url;

	private Toast toast = null;
	private Context context = null;
	private TextView titleText;
	private TimeoutTask timeoutTask = null;
	/**
	 * Shared by every TimeoutTask: 10 * 1000 gives 10000 ms between a page start and the forced
	 * dismissal of the loading dialog; a change takes effect on the next schedule call.
	 */
	public static long timeoutMillis = 10 * 1000; // 10秒

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);
		ActivityUiUtil.applyAfterCreate(this);
		// Must run before initWebView, which uses the webView field found here.
		canEnterMain();
		initWebView();
	}

	/**
	 * 获取控件
	 */
	private void canEnterMain() {
		backButton = (ImageView) findView(R.id.img_base_title_back);
		webView = (WebView) findView(R.id.wv_show_h5);

		titleText = (TextView) findViewById(R.id.tv_base_title);
		titleText.setText("乐成长");

		backButton.setOnClickListener(this);
	}

	/**
	 * 初始化WebView
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		context = this;
		Intent intent = getIntent();
		url = intent.getStringExtra(EXTRA_URL_KEY);

		// Built only after webView has been found, because the task keeps a weak reference to that
		// view.
		timeoutTask = new TimeoutTask(webView);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean status = false;
				// Links starting with "http:" or "https" load in this same view; any other scheme
				// goes to an ACTION_VIEW intent. Every branch leaves status true, so the WebView
				// never applies its own default handling, and a failed launch is only logged.
				if (url.startsWith("http:") || url.startsWith("https")) {
					view.loadUrl(url);
					status = true;
				} else {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(url));
						startActivity(intent);
						status = true;
					} catch (Exception e) {
						status = true;
						e.printStackTrace();
					} finally {
						status = true;
					}
				}
				return status;
			}

			@Override
			public void onReceivedError(WebView view,
										WebResourceRequest request, WebResourceError error) {
				super.onReceivedError(view, request, error);
				// The toast reuses one Toast object, so a page with several failing resources
				// shows one message instead of a queue of them.
				showToast("网页加载错误！");
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Each page start reposts the timeout, replacing any countdown still pending from
				// an earlier page.
				timeoutTask.schedule();
			}

			public void onPageFinished(WebView view, String url) {
				LoadingDialogHelper.dismiss();
				timeoutTask.cancel();
			}
		});



		WebSettings webSettings = webView.getSettings();
		webSettings.setDomStorageEnabled(true);
		webSettings.setDefaultTextEncodingName("UTF-8");
		// Uses cached resources even when they have expired, and goes to the network only when
		// nothing is cached.
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webSettings.setJavaScriptEnabled(true);
		// Together with overview mode, the page is laid out at its viewport width and zoomed out
		// to fit the screen.
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webView.requestFocus();

		// Shown before the load starts; either onPageFinished or TimeoutTask.run dismisses it.
		LoadingDialogHelper.show(this);

		if (TextUtils.isEmpty(url)) {
			webView.loadUrl(defaultUrl);
		} else {
			webView.loadUrl(url);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_base_title_back: {
				finish();
			}
			break;
		}
	}

	private void showToast(String msg) {
		if (toast == null) {
			toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		} else {
			toast.setText(msg);
		}
		toast.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check and the reset to null below make a second teardown a no-op. Loading is
		// stopped and history and cache (including disk files) are cleared before the view is
		// blanked, paused and destroyed.
		if (webView != null) {
			webView.stopLoading();
			webView.clearHistory();
			webView.clearCache(true);
			webView.loadUrl("about:blank");
			// onPause affects only this WebView, not every WebView in the process.
			webView.onPause();
			webView.destroy();
			webView = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed while there is web history to step back through; only with no history
		// does the default handling close the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 页面加载超时后关闭加载框
	 */
	public static class TimeoutTask implements Runnable {
		/**
		 * Weak, so a pending posted task does not keep the view reachable after the activity lets
		 * go of it.
		 */
		private final WeakReference<WebView> viewRef;
		private boolean timedOut = false;

		public TimeoutTask(WebView view) {
			this.viewRef = new WeakReference<WebView>(view);
		}

		public void schedule() {
			WebView view = viewRef.get();
			// Removing first keeps at most one posting pending, so a new page start restarts the
			// 10-second countdown.
			view.removeCallbacks(this);
			view.postDelayed(this, timeoutMillis);
			timedOut = false;
		}

		public void cancel() {
			WebView view = viewRef.get();
			view.removeCallbacks(this);
		}

		@Override
		public void run() {
			WebView view = viewRef.get();
			// If the view has already been collected, the timeout does nothing.
			if (view != null) {
				timedOut = true;
				LoadingDialogHelper.dismiss();
			}
		}
	}

}
