// Stand-in for the Weex SDK (com.taobao.weex.ui.component.NestedContainer): something that hosts a nested page.
package com.taobao.weex.ui.component;

import android.view.ViewGroup;

import com.taobao.weex.WXSDKInstance;

public interface NestedContainer {
    interface OnNestedInstanceEventListener {
        void onException(NestedContainer comp, String errCode, String msg);

        boolean onPreCreate(NestedContainer comp, String src);

        String transformUrl(String origin);

        void onCreated(NestedContainer comp, WXSDKInstance nestedInstance);
    }

    void setOnNestEventListener(OnNestedInstanceEventListener listener);

    ViewGroup getViewContainer();

    void renderNewURL(String url);

    void reload();
}
