// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.0.x): PieData, the one data set of a pie chart.
package com.github.mikephil.charting.data;

public class PieData extends ChartData<PieDataSet> {

    public PieData(PieDataSet dataSet) {
        addDataSet(dataSet);
    }

    public PieDataSet getDataSet() {
        return getDataSetByIndex(0);
    }
}
