// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.0.x): PieChart, slices with their values, a hole and a centre text.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.ArrayList;
import java.util.List;

/**
 * This stub draws slices with their values but not the entry labels, which the library draws on
 * slices by default.
 */
public class PieChart extends Chart<PieData> {
    private CharSequence centerText = "";
    private int centerTextColor = Color.BLACK;
    private float centerTextSize = 24f;
    private boolean usePercentValues;
    private boolean drawHole = true;
    private int transparentCircleAlpha = 100;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCenterText(CharSequence text) {
        centerText = text == null ? "" : text;
    }

    public CharSequence getCenterText() {
        return centerText;
    }

    public void setCenterTextColor(int color) {
        centerTextColor = color;
    }

    public void setCenterTextSizePixels(float size) {
        centerTextSize = size;
    }

    /** Slices show their share of the total in percent rather than their value. */
    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public boolean isUsePercentValuesEnabled() {
        return usePercentValues;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setTransparentCircleAlpha(int alpha) {
        transparentCircleAlpha = alpha;
    }

    /** One entry per slice, with its label and colour. */
    @Override
    protected List<LegendEntry> computeLegendEntries() {
        List<LegendEntry> entries = new ArrayList<>();
        PieDataSet set = data.getDataSet();
        for (int i = 0; i < set.getEntryCount(); i++) {
            entries.add(new LegendEntry(set.getEntryForIndex(i).getLabel(), set.getColor(i)));
        }
        return entries;
    }

    /** The text drawn on slice i. */
    private String getValueText(int i) {
        PieEntry e = data.getDataSet().getEntryForIndex(i);
        float total = 0f;
        for (PieEntry p : data.getDataSet().getValues()) {
            total += p.getValue();
        }
        float value = usePercentValues ? e.getValue() / total * 100f : e.getValue();
        return data.getValueFormatter().getFormattedValue(value, e, 0, viewPortHandler);
    }

    @Override
    protected void drawData(Canvas canvas, RectF content) {
        PieDataSet set = data.getDataSet();
        float radius = Math.min(content.width(), content.height()) / 2f;
        float cx = content.centerX();
        float cy = content.centerY();
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        float total = 0f;
        for (PieEntry p : set.getValues()) {
            total += p.getValue();
        }
        float angle = 270f;
        paint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = total == 0f ? 0f : set.getEntryForIndex(i).getValue() / total * 360f;
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle + set.getSliceSpace() / 2f, Math.max(0f, sweep - set.getSliceSpace()), true, paint);
            if (data.isDrawValuesEnabled()) {
                double mid = Math.toRadians(angle + sweep / 2f);
                textPaint.setTextSize(data.getValueTextSize());
                textPaint.setColor(data.getValueTextColor());
                canvas.drawText(getValueText(i), cx + (float) Math.cos(mid) * radius * 0.75f,
                        cy + (float) Math.sin(mid) * radius * 0.75f, textPaint);
            }
            angle += sweep;
        }
        if (drawHole) {
            paint.setColor(Color.argb(transparentCircleAlpha, 255, 255, 255));
            canvas.drawCircle(cx, cy, radius * 0.55f, paint);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, radius * 0.5f, paint);
        }
        textPaint.setTextSize(centerTextSize);
        textPaint.setColor(centerTextColor);
        // The centre text is drawn here as a single line, while the library lays it out over
        // several lines inside the hole.
        canvas.drawText(centerText.toString(), cx, cy + centerTextSize / 3f, textPaint);
    }

    /**
     * Taps never select a slice here, so markers never show, unlike the library, which highlights
     * a tapped slice.
     */
    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        return null;
    }

    @Override
    protected Entry getEntryForHighlight(Highlight h) {
        return null;
    }

    @Override
    protected float[] getMarkerPosition(Entry e) {
        return new float[]{0f, 0f};
    }
}
