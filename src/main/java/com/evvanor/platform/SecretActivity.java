/*
 * Shows a web page inside a dialog-style screen, in one of two modes picked by the launching
 * intent's requestCode. With 2080, the screen shows accept and decline buttons: accepting stores
 * the agreement and returns result 2080, and declining ends the process. Any other code shows a
 * single read button that just closes the screen. A JavaScript bridge lets the loaded page open a
 * linked document in WebviewPageActivity. The bridge acts only while the page last started in the
 * WebView has the same host as the configured URL, which onPageStarted records and jsCallback
 * checks.
 */
package com.evvanor.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evvanor.platform.api.Constants;
import com.evvanor.platform.entry.ClientInfo;
import com.evvanor.platform.ui.ProgressWebView;
import com.evvanor.utils.futils.Logger;
import com.evvanor.platform.util.ResIdManger;
import com.evvanor.utils.device.NetWorkUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SecretActivity extends Activity {
    /**
     * Created in initProgressWebView and released in onDestroy; the null checks cover teardown
     * before creation.
     */
    private ProgressWebView progressWebView;
    /**
     * Read from the launching intent with 0 as the default; only 2080 selects consent mode.
     */
    int requestCode;
    /**
     * Receives the page title in onReceivedTitle, truncated to 10 characters.
     */
    TextView titleView;
    /**
     * Loaded as the first page and used as the reference host for the bridge check, so it must be
     * set before the WebView is built.
     */
    private String url;
    /**
     * Written by onPageStarted and read by jsCallback, which WebView runs on its own background
     * thread, so volatile makes the newest value visible to the bridge.
     */
    private volatile String currentPageUrl;

    private static boolean isSameHost(String pageUrl, String baseUrl) {
        if (pageUrl == null || baseUrl == null) {
            return false;
        }
        String pageHost = Uri.parse(pageUrl).getHost();
        String baseHost = Uri.parse(baseUrl).getHost();
        return pageHost != null && pageHost.equalsIgnoreCase(baseHost);
    }


    public class JavaScriptImp {
        public JavaScriptImp() {
        }

        @JavascriptInterface
        public void jsCallback(String data) {
            // The host check runs before parsing, so messages from pages that navigated to another
            // host start nothing.
            if (!isSameHost(currentPageUrl, SecretActivity.this.url)) {
                Logger.d("jsCallback ignored for page: " + currentPageUrl);
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(data);
                Intent intent = new Intent(SecretActivity.this, WebviewPageActivity.class);

                if (jsonObject.has("method")) {
                    if (jsonObject.optString("method").equals("agreementUrl")) {
                        intent.putExtra("webview_url", jsonObject.optString("url"));
                    } else if (jsonObject.optString("method").equals("privacyUrl")) {
                        intent.putExtra("webview_url", jsonObject.optString("url"));

                    }
                }
                // Added for every parsed message, whatever the method.
                intent.putExtra("flag", 1);
                startActivity(intent);


            } catch (JSONException e) {

                // Malformed JSON is only printed, and no activity is started.
                e.printStackTrace();
            }
        }

        public void copy() {

        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and view IDs are looked up by name at runtime rather than through generated R
        // constants.
        setContentView(ResIdManger.getResId(this, "layout", "qxg_dialog_secret"));
        // Must be set before initProgressWebView, which loads it and hands it to the bridge check.
        url = Constants.getSdkPrivacyUrl(this);
        requestCode = getIntent().getIntExtra("requestCode", 0);
        Logger.d("requestCode" + requestCode);
        titleView = (TextView) this.findViewById(ResIdManger.getResId(this, "id", "gowan_dialog_title"));
        TextView action = (TextView) this.findViewById(ResIdManger.getResId(this, "id", "gowan_dialog_action"));
        TextView cancel = (TextView) this.findViewById(ResIdManger.getResId(this, "id", "gowan_dialog_cancel"));
        TextView read = (TextView) this.findViewById(ResIdManger.getResId(this, "id", "gowan_dialog_read"));
        // 2080 doubles as the result code sent back on acceptance.
        if (requestCode == 2080) {
            action.setVisibility(View.VISIBLE);
            cancel.setVisibility(View.VISIBLE);
            read.setVisibility(View.GONE);
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The agreement is saved before the result is set and the screen closes, so
                    // the caller can rely on it once it gets result 2080.
                    ClientInfo.setAgreeSecret(SecretActivity.this, true);
                    SecretActivity.this.setResult(2080, new Intent());
                    SecretActivity.this.finish();
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Declining finishes the screen and then terminates the whole process, so the
                    // caller gets no result.
                    SecretActivity.this.finish();
                    System.exit(0);
                }
            });

        } else {
            // View-only mode: the single read button just closes the screen, with no result and no
            // stored agreement.
            action.setVisibility(View.GONE);
            cancel.setVisibility(View.GONE);
            read.setVisibility(View.VISIBLE);
            read.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SecretActivity.this.finish();
                }
            });
        }
        initProgressWebView(this);
    }

    private void initProgressWebView(Context context) {
        progressWebView = new ProgressWebView(this);
        progressWebView.setProgressBarVisible(false);
        progressWebView.setVerticalScrollBarEnabled(true);
        progressWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // Registered before any load call, so the bridge is present from the first page onward.
        progressWebView.addJavascriptInterface(new JavaScriptImp(), "QXYXSDK");
        FrameLayout container = (FrameLayout) findViewById
                (ResIdManger.getResId(this, "id", "gowan_dialog_content"));
        // The WebView is created in code and placed in the layout's content container, not
        // declared in XML.
        container.addView(progressWebView);
        WebSettings setting = progressWebView.getSettings();
        setting.setAllowFileAccess
                (true);
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);


        setting.setSupportZoom(true);//支持缩放
        setting.setSaveFormData(true);//保持表单数据
        setting.setSavePassword(true);//储存密码

        setting.setBuiltInZoomControls(false); //隐藏webview缩放按钮
        setting.setUseWideViewPort(true);
        setting.setSupportMultipleWindows(false); // 不允许多窗口


        setting.setAppCacheEnabled(true);//使用缓存


        setting.setDomStorageEnabled(true);

        setting.setJavaScriptEnabled(true);

        setting.setGeolocationEnabled(true);//启用地址定位

        setting.setAppCacheMaxSize(Long.MAX_VALUE);//设置缓冲大小

        // getDir creates these private directories when missing, so cache, database and
        // geolocation data stay inside app storage.
        setting.setAppCachePath(this.getDir("appcache", Context.MODE_PRIVATE).getPath());//设置缓冲地址
        setting.setDatabasePath(this.getDir("databases", Context.MODE_PRIVATE).getPath());//设置数据库缓存地址

        // Replaces the whole default user agent string rather than appending to it.
        setting.setUserAgentString("Android");

        setting.setGeolocationDatabasePath(this.getDir("geolocation", Context.MODE_PRIVATE).getPath());

        setting.setPluginState(WebSettings.PluginState.ON_DEMAND);

        // createInstance has to run before getInstance, which otherwise throws.
        CookieSyncManager.createInstance(this);        //同步Cookie
        CookieSyncManager.getInstance().sync();

        // Connectivity is checked once; when offline, an inline message is shown and nothing
        // reloads the page later.
        if (NetWorkUtil.isNetworkConnected(this)) {
            Log.d("gowan", "134:   " + url);
            progressWebView.loadUrl(url);
        } else {
            progressWebView.loadData("网络异常,请检查重试", "text/html; charset=UTF-8", null);
        }

        progressWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Feeds currentPageUrl, which jsCallback compares against url.
                currentPageUrl = url;
                Logger.d("onPageStarted");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Logger.d("onPageFinished");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                WebView.HitTestResult hitTestResult = view.getHitTestResult();
                Logger.d("hitTestResult = " + hitTestResult);
                Logger.d("url = " + url);
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    SecretActivity.this.startActivity(intent);
                } else if (url.startsWith("http:") || url.startsWith("https:")) {
                    // With no back history, as on the first page, the WebView always handles the
                    // navigation itself.
                    if (!view.canGoBack() || hitTestResult == null) {
                        Logger.d("!view.canGoBack()");
                        return false;
                    }
                    if (hitTestResult != null) {
                        // UNKNOWN_TYPE means no touched element started this navigation.
                        if (hitTestResult.getType() == WebView.HitTestResult.UNKNOWN_TYPE) {
                            return false;
                        } else if (hitTestResult.getExtra() != null && hitTestResult.getExtra().contains("gm.portal.example")) {
                            return false;
                        }
                    }

                    // Loading here and then returning true keeps navigation inside this same
                    // WebView.
                    view.loadUrl(url);
                }
                // Reached for tel:, for manually loaded http(s) links, and for every other scheme,
                // which therefore never opens.
                return true;
            }
        });


        progressWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            //获取web页面的title
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                Logger.d("webview title:" + view.getTitle());
                // Offline, the title shows a network-error message no matter what the page
                // reports.
                if (!NetWorkUtil.isNetworkConnected(view.getContext())) {
                    titleView.setText("网络异常");
                    return;
                }
                if (titleView != null) {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        String t = view.getTitle();
                        // Long titles are cut to 10 characters plus "...": a 14-character title
                        // shows as 13 characters, while one of exactly 10 is kept whole.
                        if (t.length() > 10) {
                            t = t.substring(0, 10) + "...";
                        }
                        titleView.setText(t);
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // 屏蔽返回键

    }

    private void doFinish() {
        // 如果可以返回重新加载上一个页面
        if (progressWebView != null && progressWebView.canGoBack()) {
            progressWebView.goBack();
            return;
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressWebView != null) {
            // Releases the WebView's native resources once the activity is gone.
            progressWebView.destroy();
        }
    }

}
