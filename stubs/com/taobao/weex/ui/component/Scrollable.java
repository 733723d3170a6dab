// Stand-in for the Weex SDK (com.taobao.weex.ui.component.Scrollable): a component that scrolls its children.
package com.taobao.weex.ui.component;

public interface Scrollable {
    int getScrollY();

    int getScrollX();
}
