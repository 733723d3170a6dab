// Stand-in for the Weex SDK (com.taobao.weex.ui.component.WXEmbed): the "embed" component; here its default nested-page listener.
package com.taobao.weex.ui.component;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;

public class WXEmbed extends WXDiv {
    public WXEmbed(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    /** Lets every nested page be created with its url as it is; errors are left to the page. */
    public static class ClickToReloadListener implements NestedContainer.OnNestedInstanceEventListener {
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
}
