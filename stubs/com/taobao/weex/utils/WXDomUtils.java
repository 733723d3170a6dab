// Stand-in for the Weex SDK (com.taobao.weex.utils.WXDomUtils): the content box of a DOM node.
package com.taobao.weex.utils;

import com.taobao.weex.dom.ImmutableDomObject;

import java.util.Map;

public class WXDomUtils {
    /** Layout width less the left and right padding, in real px. */
    public static float getContentWidth(ImmutableDomObject dom) {
        Map<String, Object> s = dom.getStyles();
        float padding = WXUtils.getFloat(s.get("padding"), 0);
        return dom.getLayoutWidth() - WXViewUtils.getRealPxByWidth(
                WXUtils.getFloat(s.get("paddingLeft"), padding) + WXUtils.getFloat(s.get("paddingRight"), padding));
    }

    public static float getContentHeight(ImmutableDomObject dom) {
        Map<String, Object> s = dom.getStyles();
        float padding = WXUtils.getFloat(s.get("padding"), 0);
        return dom.getLayoutHeight() - WXViewUtils.getRealPxByWidth(
                WXUtils.getFloat(s.get("paddingTop"), padding) + WXUtils.getFloat(s.get("paddingBottom"), padding));
    }
}
