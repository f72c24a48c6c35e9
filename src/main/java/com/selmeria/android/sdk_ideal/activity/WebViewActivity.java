/*
 * Shows a full-screen activity that inflates a layout and hands its web view to
 * WebViewConfigurator.
 */
package com.selmeria.android.sdk_ideal.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

import com.ralvitec.assess.R;
import com.selmeria.android.sdk_ideal.webjs.WebViewConfigurator;

public class WebViewActivity extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.sdk_activity_webview);

        WebView webView = (WebView) findViewById(R.id.sdk_web_view);
        // The instance is created for its constructor's effect on the view and is not stored.
        new WebViewConfigurator(webView);

    }

}
