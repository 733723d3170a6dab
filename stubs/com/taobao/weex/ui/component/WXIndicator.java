// Stand-in for the Weex SDK (com.taobao.weex.ui.component.WXIndicator): the page dots of a slider.
package com.taobao.weex.ui.component;

import android.content.Context;
import android.view.View;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;

public class WXIndicator extends WXComponent<View> {
    public WXIndicator(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, boolean isLazy) {
        super(instance, dom, parent, isLazy);
    }

    @Override
    protected View initComponentHostView(Context context) {
        return new View(context);
    }
}
