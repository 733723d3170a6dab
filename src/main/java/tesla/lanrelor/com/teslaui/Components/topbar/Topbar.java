/*
 * Gives the top bar its own class while all layout and slot handling come from NavBar; the
 * constructor just forwards the Weex instance, DOM node and parent.
 */
package tesla.lanrelor.com.teslaui.Components.topbar;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXVContainer;

import tesla.lanrelor.com.teslaui.Components.navbar.NavBar;

/**
 * "tsl-navbar": the page's top bar, a nav bar with left, middle and right slots.
 */
public class Topbar extends NavBar {
    public Topbar(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }
}
