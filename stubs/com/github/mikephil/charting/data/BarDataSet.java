// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.0.x): BarDataSet, one series of (stacked) bars.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {

    public BarDataSet(List<BarEntry> values, String label) {
        super(values, label);
    }
}
