// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.0.x): BarChart, stacked and grouped bars drawn as plain rectangles.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Range;

/**
 * This stub draws each stack segment as a flat rectangle coloured by segment index and writes the
 * value above the entry's y. The full-bar highlight flag is only stored: taps pick the nearest x
 * whatever it says, unlike the library.
 */
public class BarChart extends BarLineChartBase<BarData> {
    private boolean highlightFullBarEnabled;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarData getBarData() {
        return data;
    }

    /** A tap highlights the whole stacked bar rather than one of its segments. */
    public void setHighlightFullBarEnabled(boolean enabled) {
        highlightFullBarEnabled = enabled;
    }

    public boolean isHighlightFullBarEnabled() {
        return highlightFullBarEnabled;
    }

    public void groupBars(float fromX, float groupSpace, float barSpace) {
        data.groupBars(fromX, groupSpace, barSpace);
        invalidate();
    }

    @Override
    protected float[] dataRange() {
        float[] r = super.dataRange();
        r[0] -= data.getBarWidth() / 2f;
        r[1] += data.getBarWidth() / 2f;
        return r;
    }

    @Override
    protected void drawValues(Canvas canvas) {
        float half = data.getBarWidth() / 2f;
        paint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(data.getValueTextSize());
        textPaint.setColor(data.getValueTextColor());
        for (BarDataSet set : data.getDataSets()) {
            for (BarEntry e : set.getValues()) {
                Range[] ranges = e.getRanges();
                for (int k = 0; k < ranges.length; k++) {
                    paint.setColor(set.getColor(k));
                    canvas.drawRect(px(e.getX() - half), py(ranges[k].to), px(e.getX() + half), py(ranges[k].from), paint);
                }
                if (data.isDrawValuesEnabled()) {
                    canvas.drawText(data.getValueFormatter().getFormattedValue(e.getY(), e, 0, viewPortHandler),
                            px(e.getX()), py(e.getY()) - 4f, textPaint);
                }
            }
        }
    }
}
