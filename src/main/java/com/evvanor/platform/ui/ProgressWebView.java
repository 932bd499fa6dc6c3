/*
 * A WebView with a thin horizontal bar laid at its top. A chrome client drives the bar's progress
 * and hides it when loading completes. Subclasses call loadSessionPage to open one of the server's
 * pages for the current session id.
 */
package com.evvanor.platform.ui;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.evvanor.platform.GowanService;
import com.evvanor.platform.api.ApiClient;

/** A WebView with a thin loading bar along its top. */
public class ProgressWebView extends WebView {
    private final ProgressBar progressBar;

    public ProgressWebView(Context context) {
        super(context);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // Full width, 6 pixels tall, at the view's top-left corner.
        progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, 6, 0, 0));
        addView(progressBar);
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // Hidden at 100 and shown at every lower value, so a new load shows the bar again.
                progressBar.setVisibility(newProgress == 100 ? GONE : VISIBLE);
            }
        });
    }

    /** One of the server's pages for the logged-in session. */
    protected void loadSessionPage(String page) {
        // JavaScript is turned on before loading. Setting a WebViewClient keeps links inside this
        // view.
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient());
        // Needs GowanService.mSession to be set, because its session id goes into the URL.
        loadUrl(ApiClient.getInstance(getContext()).getSessionPageUrl(page, GowanService.mSession.sessionId));
    }

    public void setProgressBarVisible(boolean visible) {
        progressBar.setVisibility(visible ? VISIBLE : GONE);
    }
}
