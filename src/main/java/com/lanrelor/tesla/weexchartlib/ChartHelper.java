/*
 * Sends an option to the pie, bar or line configurator that matches the component's chart type,
 * using the chart view taken from its ChartLayout.
 */
package com.lanrelor.tesla.weexchartlib;

import com.alibaba.fastjson.JSONObject;

public class ChartHelper {
    public static void render(String ctype, JSONObject option, ChartComponent component) {

        // The type is fixed on the first call only, so later options with another series type
        // still go to the first chart. If the type matches nothing, chartType stays -1, no case
        // runs, and the next call tries again.
        if(component.chartType==-1){
            component.applyChartType(ctype);
        }

        switch (component.chartType){
            case ChartComponent.TYPE_PIE:
                PieChartHelper.configure(((ChartLayout) component.getHostView()).getPieChart(),option);
                break;
            case ChartComponent.TYPE_BAR:
                BarChartHelper.configure(((ChartLayout) component.getHostView()).getBarChart(),option);
                break;
            case ChartComponent.TYPE_LINE:
                LineChartHelper.configure(((ChartLayout) component.getHostView()).getLineChart(),option);
                break;
        }
    }
}
