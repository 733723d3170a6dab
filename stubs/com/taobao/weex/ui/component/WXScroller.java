// Stand-in for the Weex SDK (com.taobao.weex.ui.component.WXScroller): the "scroller" container, a vertical ScrollView.
package com.taobao.weex.ui.component;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.view.WXFrameLayout;

public class WXScroller extends WXVContainer<ViewGroup> implements Scrollable {
    private WXFrameLayout mInner;

    public WXScroller(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, boolean isLazy) {
        super(instance, dom, parent, isLazy);
    }

    @Override
    protected ViewGroup initComponentHostView(Context context) {
        // Always a vertical ScrollView in this stub; the Weex SDK scroller can also scroll
        // horizontally.
        ScrollView scrollView = new ScrollView(context);
        mInner = new WXFrameLayout(context);
        scrollView.addView(mInner, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return scrollView;
    }

    @Override
    public ViewGroup getRealView() {
        return mInner;
    }
}
