/*
 * Registers ChartComponent with the Weex engine as the "chart" tag; a registration failure is
 * printed, not rethrown.
 */
package com.lanrelor.tesla.weexchartlib;

import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;

public class WXChartConfig {

    public static void register(){
        try {
            WXSDKEngine.registerComponent("chart", ChartComponent.class);
        } catch (WXException e) {
            e.printStackTrace();
        }
    }
}
