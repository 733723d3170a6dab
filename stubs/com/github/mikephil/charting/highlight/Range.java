// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.0.x): Range, the span of one segment of a stacked bar.
package com.github.mikephil.charting.highlight;

public final class Range {
    public float from;
    public float to;

    public Range(float from, float to) {
        this.from = from;
        this.to = to;
    }
}
