// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.0.x): IDataSet, what a chart reads from any data set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface IDataSet<T extends Entry> {
    String getLabel();

    int getEntryCount();

    T getEntryForIndex(int index);

    int getColor();

    int getColor(int index);
}
