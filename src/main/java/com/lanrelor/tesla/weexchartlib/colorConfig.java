/*
 * Holds the color strings for a line series' area fill; two or more make a gradient.
 */
package com.lanrelor.tesla.weexchartlib;

import java.util.ArrayList;

public class colorConfig {
    public ArrayList<String> colors = new ArrayList<>();

    public ArrayList<String> getColors() {
        return colors;
    }

    public void setColors(ArrayList<String> colors) {
        this.colors = colors;
    }
}
