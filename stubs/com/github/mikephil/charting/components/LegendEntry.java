// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.0.x): LegendEntry, one label of the legend with the colour of its form.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class LegendEntry {
    public String label;
    /** Color.TRANSPARENT draws no form. */
    public int formColor = Color.TRANSPARENT;

    public LegendEntry() {
    }

    public LegendEntry(String label, int formColor) {
        this.label = label;
        this.formColor = formColor;
    }
}
