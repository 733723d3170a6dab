// Stand-in for the Weex SDK (com.taobao.weex.ui.component.WXBaseRefresh): base of the refresh/loading headers of a list or scroller.
package com.taobao.weex.ui.component;

import android.content.Context;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.view.WXFrameLayout;

public class WXBaseRefresh extends WXVContainer<WXFrameLayout> {
    public WXBaseRefresh(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, boolean isLazy) {
        super(instance, dom, parent, isLazy);
    }

    @Override
    protected WXFrameLayout initComponentHostView(Context context) {
        return new WXFrameLayout(context);
    }
}
