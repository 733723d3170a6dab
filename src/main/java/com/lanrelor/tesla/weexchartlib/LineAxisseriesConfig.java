/*
 * Bean for one line-chart series parsed from an entry of the option's series array. It holds a
 * name and label, one integer per x position, and an optional nested area style with line
 * appearance and a color config. Unlike AxisseriesConfig, values is a flat list, so each point
 * holds a single value rather than a stack.
 */
package com.lanrelor.tesla.weexchartlib;

import java.util.ArrayList;
import java.util.List;

public class LineAxisseriesConfig {
    /**
     * Both start as empty strings, so a series without these keys reads back "" rather than null.
     */
    private String name = "";
    private String label = "";

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }



    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Flat list with one value per point; null until set.
     */
    private List<Integer> values;


    public List<Integer> getValues() {
        return values;
    }

    public void setValues(List<Integer> values) {
        this.values = values;
    }

    public areaStyle areaStyle;


    public areaStyle getAreaStyle() {
        return areaStyle;
    }

    public void setAreaStyle(areaStyle areaStyle) {
        this.areaStyle = areaStyle;
    }
    /**
     * The nesting follows areaStyle.normal in the JSON so fastjson can map it, with colorConfig
     * placed beside normal.
     */
    public class areaStyle {

        public normal normal;
        public colorConfig colorConfig;

        public colorConfig getColorConfig() {
            return colorConfig;
        }

        public void setColorConfig(colorConfig colorConfig) {
            this.colorConfig = colorConfig;
        }

        public normal getNormal() {
            return normal;
        }

        public void setNormal(normal normal) {
            this.normal = normal;
        }

        public class normal {

            /**
             * Starts as an empty list rather than null, so reading labels without a setter call is
             * allowed.
             */
            public ArrayList<String> labels=new ArrayList<>();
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
