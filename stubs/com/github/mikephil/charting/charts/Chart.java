// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.0.x): Chart, the view every chart type shares: data, legend, marker,
// highlight by tap. Animations end at once: the final chart is drawn.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * This stub draws the legend, then the chart content, then the description and markers, into one
 * content rectangle that each step may shrink. Subclasses supply the drawing, the tap lookup and
 * the marker position.
 */
public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {
    protected T data;
    protected final Legend legend = new Legend();
    protected Description description = new Description();
    protected IMarker marker;
    protected Highlight[] indicesToHighlight;
    protected final ViewPortHandler viewPortHandler = new ViewPortHandler();
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(T data) {
        this.data = data;
        indicesToHighlight = null;
        legend.setComputedEntries(computeLegendEntries());
        invalidate();
    }

    public T getData() {
        return data;
    }

    /** One entry per data set, with its label and first colour. */
    protected List<LegendEntry> computeLegendEntries() {
        List<LegendEntry> entries = new ArrayList<>();
        for (IDataSet<? extends Entry> set : data.getDataSets()) {
            entries.add(new LegendEntry(set.getLabel(), set.getColor()));
        }
        return entries;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public void setMarker(IMarker marker) {
        this.marker = marker;
    }

    public IMarker getMarker() {
        return marker;
    }

    public void highlightValues(Highlight[] highs) {
        indicesToHighlight = highs;
        invalidate();
    }

    public Highlight[] getHighlighted() {
        return indicesToHighlight;
    }

    public void animateX(int durationMillis) {
        invalidate();
    }

    public void animateY(int durationMillis) {
        invalidate();
    }

    public void animateX(int durationMillis, Easing.EasingOption easing) {
        invalidate();
    }

    public ViewPortHandler getViewPortHandler() {
        return viewPortHandler;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no data this stub draws nothing, while the library writes its no-data text in the
        // middle of the view.
        if (data == null) {
            return;
        }
        RectF content = viewPortHandler.getContentRect();
        content.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        drawLegend(canvas, content);
        drawData(canvas, content);
        if (description != null) {
            textPaint.setTextSize(description.getTextSize());
            textPaint.setColor(description.getTextColor());
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.getText(), content.right, content.bottom, textPaint);
        }
        if (marker != null && indicesToHighlight != null) {
            for (Highlight h : indicesToHighlight) {
                Entry e = getEntryForHighlight(h);
                if (e != null) {
                    float[] pos = getMarkerPosition(e);
                    marker.refreshContent(e, h);
                    marker.draw(canvas, pos[0], pos[1]);
                }
            }
        }
    }

    /** Draws the legend entries in one row (or one per line when vertical) and takes their room from the content. */
    protected void drawLegend(Canvas canvas, RectF content) {
        List<LegendEntry> entries = legend.getEntries();
        if (!legend.isEnabled() || entries.isEmpty()) {
            return;
        }
        float size = legend.getTextSize();
        textPaint.setTextSize(size);
        textPaint.setColor(legend.getTextColor());
        textPaint.setTextAlign(Paint.Align.LEFT);
        boolean vertical = legend.getOrientation() == Legend.LegendOrientation.VERTICAL;
        List<List<LegendEntry>> lines = new ArrayList<>();
        List<Float> widths = new ArrayList<>();
        List<LegendEntry> line = new ArrayList<>();
        float width = 0f;
        for (LegendEntry entry : entries) {
            float w = size * 1.5f + textPaint.measureText(entry.label == null ? "" : entry.label) + size;
            boolean wrap = legend.isWordWrapEnabled() && width + w > content.width();
            if (!line.isEmpty() && (vertical || wrap)) {
                lines.add(line);
                widths.add(width);
                line = new ArrayList<>();
                width = 0f;
            }
            line.add(entry);
            width += w;
        }
        lines.add(line);
        widths.add(width);
        float lineHeight = size * 1.4f;
        boolean top = legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP;
        float y = top ? content.top : content.bottom - lineHeight * lines.size();
        for (int i = 0; i < lines.size(); i++, y += lineHeight) {
            float x = legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.RIGHT
                    ? content.right - widths.get(i) : content.left;
            for (LegendEntry entry : lines.get(i)) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(entry.formColor);
                canvas.drawRect(x, y + size * 0.2f, x + size, y + size * 1.2f, paint);
                x += size * 1.5f;
                String label = entry.label == null ? "" : entry.label;
                canvas.drawText(label, x, y + size, textPaint);
                x += textPaint.measureText(label) + size;
            }
        }
        if (top) {
            content.top += lineHeight * lines.size();
        } else {
            content.bottom -= lineHeight * lines.size();
        }
    }

    protected abstract void drawData(Canvas canvas, RectF content);

    /** The highlight for a tap at (x, y), or null when it hits no value. */
    protected abstract Highlight getHighlightByTouchPoint(float x, float y);

    protected abstract Entry getEntryForHighlight(Highlight h);

    protected abstract float[] getMarkerPosition(Entry e);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data == null) {
            return false;
        }
        // This stub counts only a lifted finger, as a tap that highlights. Drag, pinch and
        // double-tap zoom never happen here, unlike the library's bar and line charts, which allow
        // them by default.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Highlight h = getHighlightByTouchPoint(event.getX(), event.getY());
            highlightValues(h == null ? null : new Highlight[]{h});
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
