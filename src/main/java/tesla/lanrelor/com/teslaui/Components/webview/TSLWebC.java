/*
 * Wraps an Android WebView as a Weex component. initComponentHostView builds the view with
 * JavaScript on, the src property loads a URL into it, and setAction steps through history or
 * reloads. Both setters work on the host view only once it exists, so a src or action that arrives
 * earlier is dropped, not queued.
 */
package tesla.lanrelor.com.teslaui.Components.webview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

/**
 * "tsl-web": a web page in the page; TSLWebViewModule moves it back, forward or reloads it.
 */
public class TSLWebC extends WXComponent<WebView> {

    public TSLWebC(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    @Override
    protected WebView initComponentHostView(@NonNull Context context) {
        WebView webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        // links open in this view, not in a browser
        webView.setWebViewClient(new WebViewClient());
        return webView;
    }

    @WXComponentProp(name = "src")
    public void setUrl(String url) {
        // A null URL is ignored, and so is one set before the host view exists, since nothing
        // stores it for later.
        if (url != null && getHostView() != null) {
            getHostView().loadUrl(url);
        }
    }

    /** "goBack", "goForward" or "reload". */
    public void setAction(String action) {
        WebView webView = getHostView();
        if (webView == null) {
            return;
        }
        // Back and forward are checked first, so at either end of history the call does nothing;
        // any other action string, or null, is ignored.
        if ("goBack".equals(action)) {
            if (webView.canGoBack()) {
                webView.goBack();
            }
        } else if ("goForward".equals(action)) {
            if (webView.canGoForward()) {
                webView.goForward();
            }
        } else if ("reload".equals(action)) {
            // Reload needs no check: with no page loaded it has nothing to repeat.
            webView.reload();
        }
    }
}
