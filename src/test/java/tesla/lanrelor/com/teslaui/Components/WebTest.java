/*
 * Renders a "tsl-web" component with a src attr, once as TSLWebC and once as TSLWeb. It then
 * drives the "tsl-webview" module through WXBridgeManager calls whose only argument is the
 * component ref. ShadowWebView counts the navigation calls that reach the WebView. goBack must be
 * honoured only when the view can go back. A call for a ref that is not on the page must leave the
 * view alone.
 */
package tesla.lanrelor.com.teslaui.Components;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONArray;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.bridge.WXBridgeManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import tesla.lanrelor.com.teslaui.Components.webview.TSLWeb;
import tesla.lanrelor.com.teslaui.Components.webview.TSLWebC;
import tesla.lanrelor.com.teslaui.Components.webview.TSLWebViewModule;

@RunWith(RobolectricTestRunner.class)
public class WebTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        WXSDKEngine.registerModule("tsl-webview", TSLWebViewModule.class);
    }

    @Test
    public void showsSrcAndTheModuleMovesBackForwardAndReloads() throws Exception {
        for (Class<? extends TSLWebC> web : new Class[]{TSLWebC.class, TSLWeb.class}) {
            // Both classes are registered in turn under the same type, so the second pass renders
            // TSLWeb.
            WXSDKEngine.registerComponent("tsl-web", web);
            RenderedPage page = new RenderedPage(activity).render("{'type':'div','children':[{'type':'tsl-web','ref':'w','attr':{'src':'http://127.0.0.1:1/a.html'}}]}");
            ShadowWebView webView = shadowOf((WebView) page.component("w").getHostView());
            // The src attr is loaded into the WebView exactly as given.
            assertEquals("http://127.0.0.1:1/a.html", webView.getLastLoadedUrl());
            String id = page.instance.getInstanceId();
            // The instance id ties each module call to this page.
            WXBridgeManager.getInstance().callModuleMethod(id, "tsl-webview", "goBack", JSONArray.parseArray("['w']"));
            assertEquals(0, webView.getGoBackInvocations()); // nothing to go back to
            webView.setCanGoBack(true);
            WXBridgeManager.getInstance().callModuleMethod(id, "tsl-webview", "goBack", JSONArray.parseArray("['w']"));
            // goForward is also sent, and the assertion below expects no forward call to reach the
            // view, since only back history was set.
            WXBridgeManager.getInstance().callModuleMethod(id, "tsl-webview", "goForward", JSONArray.parseArray("['w']"));
            WXBridgeManager.getInstance().callModuleMethod(id, "tsl-webview", "reload", JSONArray.parseArray("['w']"));
            // The ref "other" matches no component here, so only the earlier reload is counted.
            WXBridgeManager.getInstance().callModuleMethod(id, "tsl-webview", "reload", JSONArray.parseArray("['other']"));
            assertEquals(1, webView.getGoBackInvocations());
            assertEquals(0, webView.getGoForwardInvocations());
            assertEquals(1, webView.getReloadInvocations());
        }
    }
}
