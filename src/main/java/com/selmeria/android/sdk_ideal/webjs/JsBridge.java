package com.selmeria.android.sdk_ideal.webjs;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.selmeria.android.sdk_ideal.util.Logger;

public class JsBridge {

	private WebView webView;

	public JsBridge(WebView view) {
		this.webView=view;
	}

	/**
	 * 获取token
	 * 调用方式 window.IdealJavaJs.getTokenToString().
	 */
	@JavascriptInterface
	public String getTokenToString() {

		Logger.info("js","\u83b7\u53d6token\u6570\u636e");
		return "Token";
	}

	/**
	 * 加载指定的url
	 * 调用方式 window.IdealJavaJs.setJs(url).
	 */
	@JavascriptInterface
	public void setJs(final String url) {

		Logger.info("js","result :"+url);
		// Bridge calls arrive on a background thread; the WebView is used on its own thread.
		webView.post(new Runnable() {
			@Override
			public void run() {
				webView.loadUrl(url);
			}
		});
	}

	/**
	 * 调用 js 中的方法
	 * @param funcName js 方法的名字
	 */
	@JavascriptInterface
	public void java2Js(final String funcName) {
		webView.post(new Runnable() {
			@Override
			public void run() {
				webView.loadUrl("javascript:"+funcName+"()");
			}
		});

	}


}
