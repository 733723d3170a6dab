/*
 * An empty div whose type alone sends it to the middle slot in NavBar.addChild and gives it
 * match-parent width at full screen width.
 */
package tesla.lanrelor.com.teslaui.Components.navbar;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXDiv;
import com.taobao.weex.ui.component.WXVContainer;

public class NavMiddleView extends WXDiv {
    public NavMiddleView(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }
}
