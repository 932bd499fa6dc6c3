/*
 * Full-screen ProgressWebView with JavaScript enabled that loads the URL from an intent extra.
 * Subclasses choose the extra by overriding getUrlExtra, as GowanH5PActivity does with url.
 */
package com.evvanor.platform;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebViewClient;

import com.evvanor.platform.ui.ProgressWebView;

/** Shows the page named by the extra webview_url. */
public class WebviewPageActivity extends Activity {
    protected ProgressWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new ProgressWebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this view instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(getUrlExtra()));
    }

    protected String getUrlExtra() {
        return "webview_url";
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history first and leaves the activity only when there is
        // none.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.destroy();
    }
}
