/*
 * LinearLayout that inflates the chart layout and, on demand, the pie, bar or line chart held in
 * view stubs. Each chart is exposed through a getter that returns null until setCharttype has
 * inflated it.
 */
package com.lanrelor.tesla.weexchartlib;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewStub;
import android.widget.LinearLayout;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;

public class ChartLayout extends LinearLayout {
    private PieChart pieChart;
    private LineChart lineChart;
    private BarChart barChart;
    public PieChart getPieChart() {
        return pieChart;
    }
    public LineChart getLineChart() {
        return lineChart;
    }
    public BarChart getBarChart() {
        return barChart;
    }

    public ChartLayout(Context context){
        this(context,null);
    }

    public ChartLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.chart, this);
    }
    /**
     * A stub is replaced by its layout when inflated, so this runs once per component; ChartHelper
     * reaches it only while chartType is -1. A type string containing several names inflates each
     * matching chart.
     */
    public void setCharttype(@NonNull String chartType) {
        if(chartType.toLowerCase().contains("pie")){
            ViewStub mViewStub = (ViewStub) findViewById(R.id.piechart);
            mViewStub.inflate();
            pieChart = (PieChart) findViewById(R.id.pie_chart);
        }
        if(chartType.toLowerCase().contains("bar")){
            ViewStub mViewStub = (ViewStub) findViewById(R.id.barchart);
            mViewStub.inflate();
            barChart = (BarChart) findViewById(R.id.bar_chart);
        }
        if(chartType.toLowerCase().contains("line")){
            ViewStub mViewStub = (ViewStub) findViewById(R.id.linechart);
            mViewStub.inflate();
            lineChart = (LineChart) findViewById(R.id.line_chart);
        }
    }
}
