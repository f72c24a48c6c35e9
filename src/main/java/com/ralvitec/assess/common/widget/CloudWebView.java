/*
 * Watches page loads through its own WebViewClient: each page start arms a delayed timeout task on
 * the view, a finish or main-frame error cancels it, and a task still pending after ten seconds
 * reports onTimeout.
 */
package com.ralvitec.assess.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A WebView that tells a WebErrorListener when the main page fails to load, or has not finished
 * within TIMEOUT_MILLIS of starting.
 */
public class CloudWebView extends WebView {

    public interface WebErrorListener {
        void onTimeout(CloudWebView webView);

        void onError(CloudWebView webView);
    }

    private static final long TIMEOUT_MILLIS = 10 * 1000;

    private WebErrorListener webErrorListener;

    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            if (webErrorListener != null) {
                webErrorListener.onTimeout(CloudWebView.this);
            }
        }
    };

    public CloudWebView(Context context) {
        this(context, null);
    }

    public CloudWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The client is installed here, so a later setWebViewClient call by a user of this view
        // replaces it and ends the timeout and error reports.
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Removing first keeps a single pending timeout, so a redirect that starts a new
                // page restarts the ten-second window instead of stacking tasks.
                removeCallbacks(timeoutTask);
                postDelayed(timeoutTask, TIMEOUT_MILLIS);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                removeCallbacks(timeoutTask);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Errors of subresources such as images are ignored; only a failure of the main
                // document cancels the timeout and reports onError.
                if (request.isForMainFrame()) {
                    removeCallbacks(timeoutTask);
                    if (webErrorListener != null) {
                        webErrorListener.onError(CloudWebView.this);
                    }
                }
            }
        });
    }

    public void setWebErrorListener(WebErrorListener listener) {
        this.webErrorListener = listener;
    }
}
