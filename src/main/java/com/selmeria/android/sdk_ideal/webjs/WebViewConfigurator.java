/*
 * Prepares a WebView for the test page: it turns off caching, enables JavaScript, sets the text
 * encoding, exposes a JsBridge to page scripts as window.IdealJavaJs and then loads
 * Constants.testPageUrl.
 */
package com.selmeria.android.sdk_ideal.webjs;

import android.annotation.SuppressLint;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.selmeria.android.sdk_ideal.util.Constants;

/**
 * 配置 webview
 */
public class WebViewConfigurator {

	private JsBridge jsBridge;
	
	@SuppressLint("SetJavaScriptEnabled")
	public WebViewConfigurator(WebView view) {
		WebSettings webSettings=view.getSettings();
		//禁用缓存
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		//启用 js
		webSettings.setJavaScriptEnabled(true);
		//设置编码
		webSettings.setDefaultTextEncodingName(Constants.charset);
		// The bridge is added before loadUrl because an interface takes effect only on the next
		// page load.
		jsBridge=new JsBridge(view);
        //暴露给js 窗口"IdealJavaJs";
		view.addJavascriptInterface(jsBridge, "IdealJavaJs");
		//加载 测评页面
		view.loadUrl(Constants.testPageUrl);
		
	}
}
