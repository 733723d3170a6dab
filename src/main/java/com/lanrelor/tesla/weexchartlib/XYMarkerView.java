/*
 * Marker view that shows a whole-number value in its text view and sits centred above the touched
 * point.
 */
package com.lanrelor.tesla.weexchartlib;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.highlight.Range;
import com.github.mikephil.charting.utils.MPPointF;

import java.text.DecimalFormat;

/**
 * Custom implementation of the MarkerView.
 */
public class XYMarkerView extends MarkerView {

    private TextView contentText;
    private DecimalFormat valueFormat;

    public XYMarkerView(Context context) {
        super(context, R.layout.custom_marker_view);

        contentText = (TextView) findViewById(R.id.tvContent);

        valueFormat = new DecimalFormat("###");
    }

    // runs every time the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(Entry ce, Highlight highlight) {
        // The entry must be a BarEntry with at least one range, which fits stacked bars. The
        // marker shows the height of the first stacked segment, so a range from 2 to 7 shows "5".
        BarEntry barEntry = (BarEntry)ce;


        Range[] ranges = barEntry.getRanges();
        float y = ranges[0].to - ranges[0].from;


        String value = valueFormat.format(y);
        contentText.setText(value);
        super.refreshContent(ce, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Shifting left by half the width and up by the full height centres the marker above the
        // point.
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }




}
