// Stand-in for the Weex SDK (com.taobao.weex.ui.component.Scrollable): marks a component that scrolls its children.
package com.taobao.weex.ui.component;

/**
 * Empty in this stub; Weex's Scrollable declares scrolling and sticky and appear-binding methods.
 */
public interface Scrollable {
}
