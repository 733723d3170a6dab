/*
 * Gives the scroll-page container its own class while taking every behaviour from WXHScrollView;
 * the constructor only forwards the instance, DOM node and parent.
 */
package tesla.lanrelor.com.teslaui.Components.slider;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXVContainer;

/**
 * "tsl-scrollpage": the paging container of this package (pages side by side, "change" with the index).
 */
public class WXSlider extends WXHScrollView {
    public WXSlider(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }
}
