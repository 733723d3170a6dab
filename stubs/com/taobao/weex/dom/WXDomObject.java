// Stand-in for the Weex SDK (com.taobao.weex.dom.WXDomObject): a DOM node of a page: {"type","ref","attr","style","event","children"}.
package com.taobao.weex.dom;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.utils.WXUtils;
import com.taobao.weex.utils.WXViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class WXDomObject implements ImmutableDomObject {
    private static final AtomicInteger sRefs = new AtomicInteger(1);

    private String mRef;
    private String mType;
    private final WXAttr mAttrs = new WXAttr();
    private final WXStyle mStyles = new WXStyle();
    private final WXEvent mEvents = new WXEvent();
    private final List<WXDomObject> mChildren = new ArrayList<>();

    public WXDomObject() {
        mRef = "_ref_" + sRefs.getAndIncrement();
    }

    /** Builds the node and its children from the JSON tree; a node without "ref" gets a generated one. */
    public static WXDomObject parse(JSONObject json) {
        WXDomObject node = new WXDomObject();
        node.mType = json.getString("type");
        if (json.getString("ref") != null) {
            node.mRef = json.getString("ref");
        }
        JSONObject attr = json.getJSONObject("attr");
        if (attr != null) {
            node.mAttrs.putAll(attr);
        }
        JSONObject style = json.getJSONObject("style");
        if (style != null) {
            node.mStyles.putAll(style);
        }
        JSONArray events = json.getJSONArray("event");
        if (events != null) {
            for (int i = 0; i < events.size(); i++) {
                node.mEvents.add(events.getString(i));
            }
        }
        JSONArray children = json.getJSONArray("children");
        if (children != null) {
            for (int i = 0; i < children.size(); i++) {
                node.mChildren.add(parse(children.getJSONObject(i)));
            }
        }
        return node;
    }

    @Override
    public String getRef() {
        return mRef;
    }

    @Override
    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    @Override
    public WXAttr getAttrs() {
        return mAttrs;
    }

    @Override
    public WXStyle getStyles() {
        return mStyles;
    }

    @Override
    public WXEvent getEvents() {
        return mEvents;
    }

    public int childCount() {
        return mChildren.size();
    }

    public WXDomObject getChild(int index) {
        return mChildren.get(index);
    }

    /** The "width" style in weex px (750 = screen width), NaN when unset. */
    public float getStyleWidth() {
        return styleFloat(mStyles, "width");
    }

    public float getStyleHeight() {
        return styleFloat(mStyles, "height");
    }

    /** The width in real px from the "width" style, 0 when unset. */
    @Override
    public float getLayoutWidth() {
        // Here the size is only the width style scaled to real px, with 0 when unset; in Weex it
        // is the width the flexbox layout engine computed, so an unset width is not 0 there.
        float w = getStyleWidth();
        return Float.isNaN(w) ? 0 : WXViewUtils.getRealPxByWidth(w);
    }

    @Override
    public float getLayoutHeight() {
        float h = getStyleHeight();
        return Float.isNaN(h) ? 0 : WXViewUtils.getRealPxByWidth(h);
    }

    static float styleFloat(Map<String, Object> map, String key) {
        Object value = map.get(key);
        return value == null ? Float.NaN : WXUtils.getFloat(value, Float.NaN);
    }
}
