/*
 * Bean for one bar-chart series, filled by fastjson from an entry of the option's "series" array
 * and read by BarChartHelper. Float fields start as NaN to mean unset, and BarChartHelper detects
 * this by comparing String.valueOf with "NaN" before applying them. A series without colors falls
 * back to a shared palette, while values must be supplied for the series to be drawn.
 */
package com.lanrelor.tesla.weexchartlib;

import java.util.ArrayList;
import java.util.List;

public class AxisseriesConfig {
    private String unit = "";
    private String label = "";
    /**
     * Per-segment colors for stacked bars. When the list is empty, BarChartHelper picks one
     * palette color by series index.
     */
    private List<String> colors = new ArrayList<>();

    public float getBarWidth() {
        return barWidth;
    }

    public void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
    }

    /**
     * NaN leaves the width to BarChartHelper's computed default, and only the last series' value
     * is consulted.
     */
    private float barWidth = Float.NaN;//柱状图宽度

    /**
     * When both are set on the last series of a chart with several series, minValue and maxValue
     * become the group-space and bar-space arguments of groupBars, not axis bounds.
     */
    private float minValue = Float.NaN;
    private float maxValue = Float.NaN;
    /**
     * Decides whether values are drawn. BarChartHelper calls setDrawValues on all sets after each
     * series, so the last series' flag is the one that remains.
     */
    private boolean enabled=true;
    public float getMinValue() {
        return minValue;
    }

    public void setMinValue(float minValue) {
        this.minValue = minValue;
    }

    public float getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }

    public List<String> getColors() {
        return colors;
    }

    public void setColors(List<String> colors) {
        this.colors = colors;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }


    /**
     * One inner list per x position, each turned into a stacked BarEntry at index j. For example,
     * [[3,4],[5]] gives a two-segment bar at x=0 and a single bar at x=1. Must be non-null for
     * BarChartHelper.
     */
    private List<List<Integer>> values;

    public List<List<Integer>> getValues() {
        return values;
    }

    public void setValues(List<List<Integer>> values) {
        this.values = values;
    }

    /**
     * Nested areaStyle.normal block that mirrors the JSON nesting so fastjson can map labels, line
     * width, color, opacity, radius and dash length.
     */
    public areaStyle areaStyle;


    public areaStyle getAreaStyle() {
        return areaStyle;
    }

    public void setAreaStyle(areaStyle areaStyle) {
        this.areaStyle = areaStyle;
    }
    public class areaStyle {

        public normal normal;

        public normal getNormal() {
            return normal;
        }

        public void setNormal(normal normal) {
            this.normal = normal;
        }

        public class normal {

            public ArrayList<String> labels = new ArrayList<>();

            public ArrayList<String> getLabels() {
                return labels;
            }

            public void setLabels(ArrayList<String> labels) {
                this.labels = labels;
            }

            public int lineWidth; //线宽
            public String lineColor;
            public int lineOpacity;//线透明度
            public int lineRadius;//线的半径
            public int dashLength;//线段的长度

            public int getLineWidth() {
                return lineWidth;
            }

            public void setLineWidth(int lineWidth) {
                this.lineWidth = lineWidth;
            }

            public String getLineColor() {
                return lineColor;
            }

            public void setLineColor(String lineColor) {
                this.lineColor = lineColor;
            }

            public int getLineOpacity() {
                return lineOpacity;
            }

            public void setLineOpacity(int lineOpacity) {
                this.lineOpacity = lineOpacity;
            }

            public int getLineRadius() {
                return lineRadius;
            }

            public void setLineRadius(int lineRadius) {
                this.lineRadius = lineRadius;
            }

            public int getDashLength() {
                return dashLength;
            }

            public void setDashLength(int dashLength) {
                this.dashLength = dashLength;
            }

        }
    }

}
