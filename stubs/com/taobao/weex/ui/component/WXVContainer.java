// Stand-in for the Weex SDK (com.taobao.weex.ui.component.WXVContainer): a component whose view holds its children's views.
package com.taobao.weex.ui.component;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;

import java.util.ArrayList;
import java.util.List;

public abstract class WXVContainer<T extends ViewGroup> extends WXComponent<T> {
    protected List<WXComponent> mChildren = new ArrayList<>();

    public WXVContainer(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    public WXVContainer(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, boolean isLazy) {
        super(instance, dom, parent, isLazy);
    }

    @Deprecated
    public WXVContainer(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, String instanceId, boolean isLazy) {
        super(instance, dom, parent, instanceId, isLazy);
    }

    @Override
    public ViewGroup getRealView() {
        return getHostView();
    }

    public void addChild(WXComponent child) {
        addChild(child, -1);
    }

    public void addChild(WXComponent child, int index) {
        if (child == null || index < -1) {
            return;
        }
        if (index == -1 || index >= mChildren.size()) {
            mChildren.add(child);
        } else {
            mChildren.add(index, child);
        }
    }

    /** Adds the view of a child to the real view; index -1 adds it last. */
    public void addSubView(View child, int index) {
        ViewGroup group = getRealView();
        if (child == null || group == null) {
            return;
        }
        if (index < 0 || index > group.getChildCount()) {
            group.addView(child);
        } else {
            group.addView(child, index);
        }
    }

    public void remove(WXComponent child, boolean destroy) {
        if (child == null || !mChildren.remove(child)) {
            return;
        }
        ViewGroup group = getRealView();
        if (group != null && child.getHostView() != null) {
            group.removeView(child.getHostView());
        }
        if (destroy) {
            child.destroy();
        }
    }

    public int getChildCount() {
        return mChildren.size();
    }

    public WXComponent getChild(int index) {
        return mChildren.get(index);
    }

    public int indexOf(WXComponent child) {
        return mChildren.indexOf(child);
    }

    /** The layout params of a child view for this container's view type, with the given size and margins. */
    public ViewGroup.LayoutParams getChildLayoutParams(WXComponent child, View childView, int width, int height,
                                                      int left, int right, int top, int bottom) {
        ViewGroup.MarginLayoutParams lp;
        ViewGroup group = getRealView();
        if (group instanceof FrameLayout) {
            lp = new FrameLayout.LayoutParams(width, height);
        } else if (group instanceof LinearLayout) {
            lp = new LinearLayout.LayoutParams(width, height);
        } else {
            lp = new ViewGroup.MarginLayoutParams(width, height);
        }
        lp.setMargins(left, top, right, bottom);
        return lp;
    }

    @Override
    public void destroy() {
        for (WXComponent child : new ArrayList<>(mChildren)) {
            child.destroy();
        }
        super.destroy();
    }
}
