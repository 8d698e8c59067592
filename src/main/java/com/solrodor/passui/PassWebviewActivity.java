/*
 * Shows a web page inside the app. start packs a URL and an optional title into extras. onCreate
 * then reads them back, binds the views and configures the WebView, in that order: initViews needs
 * title to decide whether the title view shows, and initWebView needs url to load. WebClient keeps
 * link navigation inside the same WebView, and the back key walks back through its history before
 * leaving the screen. onDestroy stops and destroys the WebView.
 */
package com.solrodor.passui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;
import com.baidu.xray.agent.instrument.XrayWebViewInstrument;

@Instrumented
public class PassWebviewActivity extends Activity {

    /**
     * Both values stay null when the intent or its extras are missing.
     */
    private String url;
    private String title;
    private WebView webView;
    private TextView titleView;

    public static void start(Activity activity, String url, String title) {
        activity.startActivity(PassWebviewActivity.buildIntent(activity, url, title));
    }

    public static void start(Activity activity, String url) {
        // Passes an empty title, which makes initViews hide the title view.
        activity.startActivity(PassWebviewActivity.buildIntent(activity, url, ""));
    }

    /**
     * The "url" and "title" keys must match the ones readExtras reads.
     */
    private static Intent buildIntent(Activity activity, String url, String title) {
        Intent intent = new Intent();
        intent.setClass(activity, PassWebviewActivity.class);

        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wmpass_activity_webview);

        // Must run before initViews and initWebView, since both read the fields it fills.
        readExtras();

        initViews();

        initWebView();

        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        webView = (WebView) findViewById(R.id.webview);

        // A null or empty title hides the title view entirely.
        titleView.setVisibility(TextUtils.isEmpty(this.title) ? View.GONE : View.VISIBLE);
    }

    private void readExtras() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }

        url = extras.getString("url");
        title = extras.getString("title");
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        // Turns on JavaScript, DOM storage and the app cache, turns off form-data saving, and uses
        // a wide viewport with the narrow-column layout.
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setSaveFormData(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);

        // Remove the JS bridges older WebViews expose by default
        if (Build.VERSION.SDK_INT > 10 && Build.VERSION.SDK_INT < 17) {
            removeUnsafeJsInterfaces();
        }

        // Installed before loadUrl, so link clicks on the first page already go through WebClient.
        XrayWebViewInstrument.setWebViewClient(webView, new WebClient());
        webView.loadUrl(url);
        titleView.setText(title);
    }

    /**
     * removeJavascriptInterface only exists from API 11, which is why this method carries
     * TargetApi and why the caller checks SDK_INT > 10.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void removeUnsafeJsInterfaces() {
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        XrayTraceInstrument.enterOnKeyDown(this, keyCode, event);
        // Back goes one step back in the WebView's history while there is one. Only on the first
        // page does the key reach the default handling, which leaves the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            XrayTraceInstrument.exitOnKeyDown();
            return true;
        }
        boolean handled = super.onKeyDown(keyCode, event);
        XrayTraceInstrument.exitOnKeyDown();
        return handled;
    }

    private class WebClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (TextUtils.isEmpty(url)) {
                return true;
            }
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

    }

    @Override
    protected void onDestroy() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onDestroy");
        super.onDestroy();
        // Stops loading and detaches child views before destroy. The try block means a failing
        // destroy still lets the exit trace call run; webView is set to null only if destroy
        // returns normally.
        webView.stopLoading();
        webView.removeAllViews();
        try {
            webView.destroy();
            webView = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onDestroy");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
        XrayTraceInstrument.exitOnWindowFocusChanged(this);
    }

}
