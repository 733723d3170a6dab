// Stand-in for the Weex SDK (com.taobao.weex.dom.WXStyle): the "style" map of a DOM node.
package com.taobao.weex.dom;

import com.taobao.weex.utils.WXUtils;
import com.taobao.weex.utils.WXViewUtils;

import java.util.HashMap;
import java.util.Map;

public class WXStyle extends HashMap<String, Object> {
    public static final int DEFAULT_FONT_SIZE = 32;

    /** The "fontSize" style (weex px, default 32) in real px for the viewport width. */
    public static int getFontSize(Map<String, Object> style, int viewPortWidth) {
        int size = style == null ? DEFAULT_FONT_SIZE : WXUtils.getInt(style.get("fontSize"));
        if (size <= 0) {
            size = DEFAULT_FONT_SIZE;
        }
        return (int) WXViewUtils.getRealPxByWidth(size, viewPortWidth);
    }

    /** The "borderRadius" style as written (weex px), 0 when unset. */
    public float getBorderRadius() {
        float radius = WXDomObject.styleFloat(this, "borderRadius");
        return Float.isNaN(radius) ? 0 : radius;
    }
}
