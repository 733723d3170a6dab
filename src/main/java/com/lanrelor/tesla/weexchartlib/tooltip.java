/*
 * Tooltip options bound from JSON; PieChartHelper reads valueFormat and switches to percent values
 * when it holds a "%" sign.
 */
package com.lanrelor.tesla.weexchartlib;

public class tooltip {
    public String trigger = "item";
    public String valueFormat = "";

    public String getTrigger() {
        return trigger;
    }

    public void setTrigger(String trigger) {
        this.trigger = trigger;
    }

    public String getValueFormat() {
        return valueFormat;
    }

    public void setValueFormat(String valueFormat) {
        this.valueFormat = valueFormat;
    }

}
