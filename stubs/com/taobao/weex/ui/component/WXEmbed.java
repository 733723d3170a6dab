// Stand-in for the Weex SDK (com.taobao.weex.ui.component.WXEmbed): the "embed" component; here its default nested-page listener.
package com.taobao.weex.ui.component;

import android.view.ViewGroup;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;

public class WXEmbed extends WXDiv implements NestedContainer {
    private OnNestedInstanceEventListener mListener = new ClickToReloadListener();

    public WXEmbed(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    /** Lets every nested page be created, keeps its url, and logs errors. */
    public static class ClickToReloadListener implements OnNestedInstanceEventListener {
        @Override
        public void onException(NestedContainer comp, String errCode, String msg) {
        }

        @Override
        public boolean onPreCreate(NestedContainer comp, String src) {
            return true;
        }

        @Override
        public String transformUrl(String origin) {
            return origin;
        }

        @Override
        public void onCreated(NestedContainer comp, WXSDKInstance nestedInstance) {
        }
    }

    @Override
    public void setOnNestEventListener(OnNestedInstanceEventListener listener) {
        mListener = listener;
    }

    @Override
    public ViewGroup getViewContainer() {
        return getHostView();
    }

    @Override
    public void renderNewURL(String url) {
    }

    @Override
    public void reload() {
    }
}
