/*
 * Y-axis limits bound from JSON. Both default to NaN, so a missing key can be told apart from an
 * explicit 0.
 */
package com.lanrelor.tesla.weexchartlib;

public class yAxisConfig {
    private float minimum = Float.NaN;
    private float maximum = Float.NaN;

    public float getMinimum() {
        return minimum;
    }

    public void setMinimum(float minimum) {
        this.minimum = minimum;
    }

    public float getMaximum() {
        return maximum;
    }

    public void setMaximum(float maximum) {
        this.maximum = maximum;
    }
}
