// Stand-in for the Weex SDK (com.taobao.weex.dom.ImmutableDomObject): the read-only view of a DOM node a component gets.
package com.taobao.weex.dom;

public interface ImmutableDomObject {
    String getRef();

    String getType();

    WXAttr getAttrs();

    WXStyle getStyles();

    WXEvent getEvents();

    float getLayoutWidth();

    float getLayoutHeight();
}
