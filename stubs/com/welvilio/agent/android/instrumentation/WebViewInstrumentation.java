// Stand-in for the APM agent's WebView hooks (com.welvilio.agent): sets the client; logs finished pages.
package com.welvilio.agent.android.instrumentation;

import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class WebViewInstrumentation {
    private WebViewInstrumentation() {
    }

    public static void setsetWebViewClient(WebView webView, WebViewClient client) {
        webView.setWebViewClient(client);
    }

    public static void webViewPageFinished(Class<?> where, WebView view) {
        Log.d("APM", "page finished in " + where.getSimpleName() + ": " + view.getUrl());
    }
}
