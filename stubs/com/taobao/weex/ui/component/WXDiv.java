// Stand-in for the Weex SDK (com.taobao.weex.ui.component.WXDiv): the "div" container, a WXFrameLayout.
package com.taobao.weex.ui.component;

import android.content.Context;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.view.WXFrameLayout;

public class WXDiv extends WXVContainer<WXFrameLayout> {
    public WXDiv(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    public WXDiv(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, boolean isLazy) {
        super(instance, dom, parent, isLazy);
    }

    @Override
    protected WXFrameLayout initComponentHostView(Context context) {
        return new WXFrameLayout(context);
    }

    @Override
    protected boolean setProperty(String key, Object param) {
        // Only this stub maps flexDirection onto its host view; in Weex the engine's CSS layout
        // places a div's children.
        if ("flexDirection".equals(key) && getHostView() != null) {
            getHostView().setRow("row".equals(String.valueOf(param)));
        }
        return super.setProperty(key, param);
    }
}
