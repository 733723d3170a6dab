// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.0.x): ILineDataSet, what a line chart reads from a line data set.
package com.github.mikephil.charting.interfaces.datasets;

import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.data.Entry;

public interface ILineDataSet extends IDataSet<Entry> {
    float getLineWidth();

    int getCircleColor();

    float getCircleRadius();

    boolean isDrawFilledEnabled();

    int getFillColor();

    Drawable getFillDrawable();
}
