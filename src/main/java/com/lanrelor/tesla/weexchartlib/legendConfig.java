/*
 * Legend options bound from JSON by fastjson and read by both chart helpers. The empty-string
 * defaults fall through to vertical, left and top. When labels is not empty, its entries become
 * the pie chart's custom legend entries.
 */
package com.lanrelor.tesla.weexchartlib;

import java.util.ArrayList;
import java.util.List;

public class legendConfig {
    private String orientation = "";
    private String horizontalAlignment = "";
    private String verticalAlignment = "";

    /**
     * The default object keeps the helpers' text style reads working when the JSON omits
     * textStyle.
     */
    private textstyle textStyle = new textstyle();
    /**
     * Defaults to empty, so the pie helper's size check has a list to test when the JSON omits
     * labels.
     */
    private List<String> labels = new ArrayList<>();

    public List<String> getLabels() {
        return labels;
    }

    public void setLabels(List<String> labels) {
        this.labels = labels;
    }

    public textstyle getTextStyle() {
        return textStyle;
    }

    public void setTextStyle(textstyle textStyle) {
        this.textStyle = textStyle;
    }

    public String getOrientation() {
        return orientation;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public String getHorizontalAlignment() {
        return horizontalAlignment;
    }

    public void setHorizontalAlignment(String horizontalAlignment) {
        this.horizontalAlignment = horizontalAlignment;
    }

    public String getVerticalAlignment() {
        return verticalAlignment;
    }

    public void setVerticalAlignment(String verticalAlignment) {
        this.verticalAlignment = verticalAlignment;
    }

    public class textstyle {
        /**
         * Opaque black in ARGB. It is passed straight to the legend, so the JSON must give an
         * integer, not a color name.
         */
        private int textColor = 0xff000000;
        private String fontStyle = "normal";
        /**
         * Default legend text size, passed to the legend unchanged.
         */
        private int textSize = 12;
        private boolean wordWrap = false;

        public boolean isWordWrap() {
            return wordWrap;
        }

        public void setWordWrap(boolean wordWrap) {
            this.wordWrap = wordWrap;
        }

        public int getTextColor() {
            return textColor;
        }

        public void setTextColor(int textColor) {
            this.textColor = textColor;
        }

        public String getFontStyle() {
            return fontStyle;
        }

        public void setFontStyle(String fontStyle) {
            this.fontStyle = fontStyle;
        }

        public int getTextSize() {
            return textSize;
        }

        public void setTextSize(int textSize) {
            this.textSize = textSize;
        }
    }
}
