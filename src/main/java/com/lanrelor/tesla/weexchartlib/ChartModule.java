/*
 * Weex module that looks up a component by ref within its own instance. It returns the component
 * only when it is a ChartComponent, and null otherwise, including when the ref is not found.
 */
package com.lanrelor.tesla.weexchartlib;

import com.taobao.weex.WXSDKManager;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.component.WXComponent;

public class ChartModule extends WXModule {
    public ChartComponent Chart(String ref) {
        WXComponent component = WXSDKManager.getInstance().getWXRenderManager().getWXComponent(mWXSDKInstance.getInstanceId(), ref);

        if (!(component instanceof ChartComponent)) {
            return null;
        }

        return (ChartComponent) component;
    }
}
