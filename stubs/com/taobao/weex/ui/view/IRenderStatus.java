// Stand-in for the Weex SDK (com.taobao.weex.ui.view.IRenderStatus): a host view that knows its component.
package com.taobao.weex.ui.view;

import com.taobao.weex.ui.component.WXComponent;

public interface IRenderStatus<T extends WXComponent> {
    void holdComponent(T component);
}
