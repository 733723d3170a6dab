/*
 * Title options for the pie chart's centre text, bound from JSON.
 */
package com.lanrelor.tesla.weexchartlib;

public class titleConfig {
    public String text = "";
    public textStyle textStyle = new textStyle();


    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public titleConfig.textStyle getTextStyle() {
        return textStyle;
    }

    public void setTextStyle(titleConfig.textStyle textStyle) {
        this.textStyle = textStyle;
    }

    public class textStyle {
        /**
         * Weex resolves the color string. The size is in Weex units and is scaled to pixels by
         * screen width, so 24 is the default before scaling.
         */
        public String color = "black";
        public int size = 24;

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }
    }
}
