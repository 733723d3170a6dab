// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.0.x): BarLineChartBase, a chart on x and y axes:
// value ranges, axis labels, grid lines, and the tap that picks the nearest entry.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

/**
 * This stub maps the data, or custom axis limits, onto the padded area and draws the x labels and
 * the left axis only. The right axis is never drawn, though the library shows it by default, and
 * the y range follows the left axis alone.
 */
public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {
    protected final XAxis xAxis = new XAxis();
    protected final YAxis axisLeft = new YAxis();
    protected final YAxis axisRight = new YAxis();
    /** xMin, xMax, yMin, yMax of the last drawing, and its content area. */
    protected final float[] range = new float[4];
    protected final RectF plot = new RectF();

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /** The data's own xMin, xMax, yMin, yMax. */
    protected float[] dataRange() {
        // The y range here always includes zero and gets no margin, whereas the library's y axis
        // adds a share of space above and below the data.
        float[] r = {Float.MAX_VALUE, -Float.MAX_VALUE, 0f, -Float.MAX_VALUE};
        for (IDataSet<? extends Entry> set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                r[0] = Math.min(r[0], e.getX());
                r[1] = Math.max(r[1], e.getX());
                r[2] = Math.min(r[2], e.getY());
                r[3] = Math.max(r[3], e.getY());
            }
        }
        return r;
    }

    protected float px(float x) {
        return plot.left + (x - range[0]) / (range[1] - range[0]) * plot.width();
    }

    protected float py(float y) {
        return plot.bottom - (y - range[2]) / (range[3] - range[2]) * plot.height();
    }

    @Override
    protected void drawData(Canvas canvas, RectF content) {
        float[] r = dataRange();
        range[0] = xAxis.isAxisMinCustom() ? xAxis.getAxisMinimum() : r[0];
        range[1] = xAxis.isAxisMaxCustom() ? xAxis.getAxisMaximum() : r[1];
        range[2] = axisLeft.isAxisMinCustom() ? axisLeft.getAxisMinimum() : r[2];
        range[3] = axisLeft.isAxisMaxCustom() ? axisLeft.getAxisMaximum() : r[3];
        if (range[1] <= range[0]) {
            range[1] = range[0] + 1f;
        }
        if (range[3] <= range[2]) {
            range[3] = range[2] + 1f;
        }
        plot.set(content);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(xAxis.getTextSize());
        textPaint.setColor(xAxis.getTextColor());
        boolean bottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        if (xAxis.isEnabled()) {
            if (bottom) {
                plot.bottom -= xAxis.getTextSize() * 1.5f;
            } else {
                plot.top += xAxis.getTextSize() * 1.5f;
            }
        }
        if (axisLeft.isEnabled()) {
            plot.left += axisLeft.getTextSize() * 2.5f;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1f);
        paint.setColor(0xffc0c0c0);
        if (xAxis.isEnabled()) {
            float step = xAxis.getGranularity() > 0 ? xAxis.getGranularity() : 1f;
            float shift = xAxis.isCenterAxisLabelsEnabled() ? step / 2f : 0f;
            for (float v = (float) Math.ceil(range[0] / step) * step; v <= range[1]; v += step) {
                float x = px(v + shift);
                if (xAxis.isDrawGridLinesEnabled()) {
                    canvas.drawLine(x, plot.top, x, plot.bottom, paint);
                }
                String label = xAxis.getValueFormatter().getFormattedValue(v, xAxis);
                canvas.drawText(label, x, bottom ? content.bottom - xAxis.getTextSize() * 0.3f : content.top + xAxis.getTextSize(), textPaint);
            }
        }
        if (axisLeft.isEnabled()) {
            textPaint.setTextAlign(Paint.Align.RIGHT);
            textPaint.setTextSize(axisLeft.getTextSize());
            textPaint.setColor(axisLeft.getTextColor());
            // This stub always draws five evenly spaced y labels, while the library's label count
            // defaults to six.
            for (int i = 0; i <= 4; i++) {
                float v = range[2] + (range[3] - range[2]) * i / 4f;
                if (axisLeft.isDrawGridLinesEnabled()) {
                    canvas.drawLine(plot.left, py(v), plot.right, py(v), paint);
                }
                canvas.drawText(axisLeft.getValueFormatter().getFormattedValue(v, axisLeft), plot.left - 4f, py(v) + axisLeft.getTextSize() / 3f, textPaint);
            }
        }
        canvas.save();
        canvas.clipRect(plot);
        drawValues(canvas);
        canvas.restore();
    }

    protected abstract void drawValues(Canvas canvas);

    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        Highlight best = null;
        float bestDistance = Float.MAX_VALUE;
        for (int s = 0; s < data.getDataSets().size(); s++) {
            IDataSet<? extends Entry> set = data.getDataSets().get(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                float d = Math.abs(px(set.getEntryForIndex(i).getX()) - x);
                if (d < bestDistance) {
                    bestDistance = d;
                    best = new Highlight(set.getEntryForIndex(i).getX(), s, -1);
                }
            }
        }
        return best;
    }

    @Override
    protected Entry getEntryForHighlight(Highlight h) {
        IDataSet<? extends Entry> set = data.getDataSets().get(h.getDataSetIndex());
        for (int i = 0; i < set.getEntryCount(); i++) {
            if (set.getEntryForIndex(i).getX() == h.getX()) {
                return set.getEntryForIndex(i);
            }
        }
        return null;
    }

    @Override
    protected float[] getMarkerPosition(Entry e) {
        return new float[]{px(e.getX()), py(e.getY())};
    }
}
