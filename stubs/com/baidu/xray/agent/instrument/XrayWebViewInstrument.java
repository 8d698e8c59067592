// Stand-in for Baidu Xray APM agent's com.baidu.xray.agent.instrument.XrayWebViewInstrument (vendor
// jar, not served by Maven): hands the client on to the WebView, which the agent would wrap for
// tracing. Called members only.
package com.baidu.xray.agent.instrument;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class XrayWebViewInstrument {
    public static void setWebViewClient(WebView webView, WebViewClient client) {
        webView.setWebViewClient(client);
    }
}
