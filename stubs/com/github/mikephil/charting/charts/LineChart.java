// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.0.x): LineChart, lines with circles and an optional area fill.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/**
 * This stub draws straight segments and solid circles with no value text, while the library by
 * default writes each value and leaves a hole in each circle.
 */
public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawValues(Canvas canvas) {
        for (ILineDataSet set : data.getDataSets()) {
            if (set.getEntryCount() == 0) {
                continue;
            }
            Path line = new Path();
            for (int i = 0; i < set.getEntryCount(); i++) {
                float x = px(set.getEntryForIndex(i).getX());
                float y = py(set.getEntryForIndex(i).getY());
                if (i == 0) {
                    line.moveTo(x, y);
                } else {
                    line.lineTo(x, y);
                }
            }
            if (set.isDrawFilledEnabled()) {
                Path area = new Path(line);
                area.lineTo(px(set.getEntryForIndex(set.getEntryCount() - 1).getX()), plot.bottom);
                area.lineTo(px(set.getEntryForIndex(0).getX()), plot.bottom);
                area.close();
                canvas.save();
                canvas.clipPath(area);
                if (set.getFillDrawable() != null) {
                    set.getFillDrawable().setBounds((int) plot.left, (int) plot.top, (int) plot.right, (int) plot.bottom);
                    set.getFillDrawable().draw(canvas);
                } else {
                    canvas.drawColor((set.getFillColor() & 0x00ffffff) | 0x55000000);
                }
                canvas.restore();
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(set.getLineWidth());
            paint.setColor(set.getColor());
            canvas.drawPath(line, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getCircleColor());
            for (int i = 0; i < set.getEntryCount(); i++) {
                canvas.drawCircle(px(set.getEntryForIndex(i).getX()), py(set.getEntryForIndex(i).getY()), set.getCircleRadius(), paint);
            }
        }
    }
}
