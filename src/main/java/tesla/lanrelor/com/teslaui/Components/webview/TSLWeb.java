/*
 * Adds nothing to TSLWebC, so its host view, src property and setAction all apply unchanged; the
 * constructor only forwards its arguments.
 */
package tesla.lanrelor.com.teslaui.Components.webview;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXVContainer;

/**
 * "tsl-web" as communityApplication registers it: the same web component, so TSLWebViewModule drives it too.
 */
public class TSLWeb extends TSLWebC {
    public TSLWeb(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }
}
