/*
 * Weex component that hosts a ChartLayout and draws a chart from its "option" property. setOption
 * parses the JSON, takes the type of the first series and passes everything to ChartHelper.render,
 * which fixes chartType on the first render. The option must hold a non-empty series array whose
 * first entry has a type.
 */
package com.lanrelor.tesla.weexchartlib;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

import java.util.Map;

public class ChartComponent extends WXComponent{
    public final static int TYPE_PIE = 0x000;
    public final static int TYPE_BAR = 0x001;
    public final static int TYPE_LINE = 0x002;
    /**
     * Stays -1 until the first render; ChartHelper sets the type only while it is still -1.
     */
    public int chartType = -1;
    @Override
    protected View initComponentHostView(@NonNull Context context) {
        return createChartLayout(context);
    }

    public ChartComponent(WXSDKInstance instance, WXDomObject dom, WXVContainer parent){
        super(instance,dom,parent);
    }
    protected ChartLayout createChartLayout(@NonNull Context context) {
        return new ChartLayout(context);
    }

    @Override
    public void updateProperties(Map<String, Object> props) {
        super.updateProperties(props);
    }

    @Override
    protected boolean setProperty(String key, Object param) {
        boolean result;
        switch (key) {
            case "option":
                // Any param is turned into its string form and parsed as JSON.
                setOption(param.toString());
                result = true;
                break;
            default:
                result = super.setProperty(key, param);
        }
        return result;
    }
    /**
     * The checks are independent and run in the order pie, bar, line, so the last match wins.
     * "bar-line" ends as TYPE_LINE while the layout inflates both the bar and line charts. A type
     * matching none leaves -1.
     */
    public void applyChartType(@NonNull String chartType){
        ((ChartLayout)getHostView()).setCharttype(chartType);
        if(chartType.toLowerCase().contains("pie")){
            this.chartType = TYPE_PIE;
        }
        if(chartType.toLowerCase().contains("bar")){
            this.chartType = TYPE_BAR;
        }
        if(chartType.toLowerCase().contains("line")){
            this.chartType = TYPE_LINE;
        }
    }

    @WXComponentProp(name = "option")
    public void setOption(@NonNull String jsoninfo){

        JSONObject option = JSONObject.parseObject(jsoninfo);
        ChartHelper.render(option.getJSONArray("series").getJSONObject(0).getString("type"), option, this);
    }
}
