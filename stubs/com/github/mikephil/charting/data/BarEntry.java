// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.0.x): BarEntry, a bar made of stacked values.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.highlight.Range;

public class BarEntry extends Entry {
    private final float[] yVals;

    public BarEntry(float x, float[] vals) {
        super(x, sum(vals));
        this.yVals = vals;
    }

    private static float sum(float[] vals) {
        float sum = 0f;
        for (float v : vals) {
            sum += v;
        }
        return sum;
    }

    public float[] getYVals() {
        return yVals;
    }

    /** The span of each stacked value, bottom first. */
    public Range[] getRanges() {
        Range[] ranges = new Range[yVals.length];
        // Negatives join one running total here; the library stacks them separately below zero.
        float from = 0f;
        for (int i = 0; i < yVals.length; i++) {
            ranges[i] = new Range(from, from + yVals[i]);
            from += yVals[i];
        }
        return ranges;
    }
}
