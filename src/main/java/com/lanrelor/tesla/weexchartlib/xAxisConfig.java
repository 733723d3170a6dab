/*
 * The x-axis labels; with n labels the axis spans 0 to n + 1 and label k sits at x = k + 1.
 */
package com.lanrelor.tesla.weexchartlib;

import java.util.ArrayList;

public class xAxisConfig {
    private ArrayList<String> labels = new ArrayList<>();

    public ArrayList<String> getLabels() {
        return labels;
    }

    public void setLabels(ArrayList<String> labels) {
        this.labels = labels;
    }
}
