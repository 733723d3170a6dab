/*
 * Lets script code steer a web view by component ref: goBack, goForward and reload each pass a
 * fixed command to action, which forwards the command's name to the component.
 */
package tesla.lanrelor.com.teslaui.Components.webview;

import com.taobao.weex.WXSDKManager;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.component.WXComponent;

/**
 *
 * WebView操作Module
 */
public class TSLWebViewModule extends WXModule {

    /**
     * Constant names are the exact strings sent to setAction, so renaming one changes the command
     * the component receives.
     */
    private enum Action {
        reload, goBack, goForward
    }

    @JSMethod(uiThread = true)
    public void goBack(String ref) {
        action(Action.goBack, ref);
    }

    @JSMethod(uiThread = true)
    public void goForward(String ref) {
        action(Action.goForward, ref);
    }

    @JSMethod(uiThread = true)
    public void reload(String ref) {
        action(Action.reload, ref);
    }

    private void action(Action action, String ref) {
        WXComponent component = WXSDKManager.getInstance().getWXRenderManager().getWXComponent(mWXSDKInstance.getInstanceId(), ref);
        // Refs that belong to another instance or resolve to anything other than a TSLWebC are
        // ignored, and nothing is reported back.
        if (component instanceof TSLWebC) {
            ((TSLWebC) component).setAction(action.name());
        }
    }

}
