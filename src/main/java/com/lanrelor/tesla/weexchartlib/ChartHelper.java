package com.lanrelor.tesla.weexchartlib;

import com.alibaba.fastjson.JSONObject;

public class ChartHelper {
    /**
     * The type is chosen only while it is still -1. Later options go to the same helper whatever
     * their series type, and an unrecognised type matches no case and draws nothing.
     */
    public static void render(String ctype, JSONObject option, ChartComponent component) {

        if(component.chartType==-1){
            component.applyChartType(ctype);
        }

        switch (component.chartType){
            // Case values equal ChartComponent's TYPE_PIE, TYPE_BAR and TYPE_LINE.
            case 0x000:
                PieChartHelper.configure(((com.lanrelor.tesla.weexchartlib.ChartLayout) component.getHostView()).getPieChart(),option);
                break;
            case 0x001:
                BarChartHelper.configure(((com.lanrelor.tesla.weexchartlib.ChartLayout) component.getHostView()).getBarChart(),option);
                break;
            case 0x002:
                LineChartHelper.configure(((com.lanrelor.tesla.weexchartlib.ChartLayout) component.getHostView()).getLineChart(),option);
                break;
        }
    }
}
