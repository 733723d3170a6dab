/*
 * Formats chart values and axis labels as numbers followed by " %", using one DecimalFormat for
 * both roles.
 */
package com.lanrelor.tesla.weexchartlib;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

public class PercentFormatter
        implements IAxisValueFormatter, IValueFormatter {
    protected DecimalFormat format;

    public PercentFormatter() {
        // The default pattern groups digits and keeps one decimal, so 12345.67 becomes "12,345.7
        // %".
        format = new DecimalFormat("###,###,##0.0");
    }

    public PercentFormatter(DecimalFormat format) {
        this.format = format;
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        // The value is formatted as given and not multiplied by 100, so 25 prints as "25.0 %".
        return format.format(value) + " %";
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return format.format(value) + " %";
    }

    /**
     * Returns the decimal digits this formatter uses to format
     * values.
     */
    public int getDecimalDigits() {
        // Fixed at 1, which matches the one decimal place of the default pattern.
        return 1;
    }
}
