/*
 * Turns a fastjson option object into MPAndroidChart bar settings. configure applies legend and
 * y-axis sections at once and stores colors, series and x-axis config in static fields;
 * applySeries then builds data sets, colors, bar widths, grouping and the label formatter from
 * them. Because this state is static, all bar charts share it, and each configure call overwrites
 * what the previous call left. applyXAxis reads the series count, so series are parsed before it.
 * The formatter reads the config applyXAxis saves, so applySeries runs last.
 */
package com.lanrelor.tesla.weexchartlib;

import android.graphics.Color;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.taobao.weex.utils.WXResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Applies a parsed option to a BarChart. Colors and x-axis labels are cleared on each configure
 * call; the series stay for the next if its option omits that key.
 */
public class BarChartHelper {
    /**
     * Shared by every chart. It starts empty so that applyXAxis can read its size before any
     * option has supplied series.
     */
    private static List<AxisseriesConfig> series = new ArrayList<>();
    private static List<String> colors;

    public static void configure(BarChart barChart, JSONObject option) {
        colors = null;
        // Reset so that applySeries installs no formatter from labels left by an earlier call.
        xAxisConfig = null;

        titleConfig title = null;
        if (option.containsKey("title")) {
            title = JSON.parseObject(option.getString("title"), titleConfig.class);
        }

        if (option.containsKey("legend")) {
            legendConfig legend = JSON.parseObject(option.getString("legend"), legendConfig.class);
            applyLegend(barChart.getLegend(), legend);
        } else {
            // Without a legend section, an empty custom entry list replaces the chart's computed
            // legend entries.
            barChart.getLegend().setCustom(new ArrayList<>());
        }

        if (option.containsKey("yAxis")) {
            yAxisConfig yAxis = JSON.parseObject(option.getString("yAxis"), yAxisConfig.class);

            applyYAxis(barChart, yAxis);
        }
        if (option.containsKey("color")) {
            colors = JSON.parseArray(option.getString("color"), String.class);
        }
        if (option.containsKey("series")) {
            // Replaces the static list only when the key is present, so applyXAxis below sees this
            // option's series count.
            series = JSON.parseArray(option.getString("series"), AxisseriesConfig.class);
        }

        if (option.containsKey("xAxis")) {
            xAxisConfig xAxis = JSON.parseObject(option.getString("xAxis"), xAxisConfig.class);
            applyXAxis(barChart, xAxis);
        }
        // Series are applied only when this option supplies them; an option without series leaves
        // the chart's existing data untouched.
        if (option.containsKey("series")) {
            applySeries(barChart, series);
        }

        // Animates the y values over 1000 ms, clears the description and forces a redraw.
        barChart.animateY(1000);
        barChart.setDescription(null);
        barChart.invalidate();
    }

    /**
     * Orientation must equal "horizontal" exactly, while the two alignments compare
     * case-insensitively. Any other value falls to VERTICAL, LEFT or TOP, so "center" becomes
     * LEFT. The three strings and the text style must be non-null.
     */
    private static void applyLegend(Legend mchartlegend, legendConfig legend) {
        if (legend.getOrientation().equals("horizontal")) {
            mchartlegend.setOrientation(Legend.LegendOrientation.HORIZONTAL);//设置显示的方向，水平或者垂直
        } else {
            mchartlegend.setOrientation(Legend.LegendOrientation.VERTICAL);//设置显示的方向，水平或者垂直
        }
        if (legend.getHorizontalAlignment().toLowerCase().equals("right")) {
            mchartlegend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);//设置水平对准的模式，左，中，右
        } else {
            mchartlegend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);//设置水平对准的模式，左，中，右
        }

        if (legend.getVerticalAlignment().toLowerCase().equals("bottom")) {
            mchartlegend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);//设置垂直对齐的模式，上，中，下
        } else {
            mchartlegend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);//设置垂直对齐的模式，上，中，下
        }
        mchartlegend.setTextSize(legend.getTextStyle().getTextSize());//设置字体大小
        mchartlegend.setWordWrapEnabled(legend.getTextStyle().isWordWrap());//是否换行
    }

    private static void applyYAxis(BarChart barChart, yAxisConfig yAxis) {
        YAxis axisLeft = barChart.getAxisLeft();
        // A bound equal to NaN counts as unset and leaves that axis limit as it was.
        if (!String.valueOf(yAxis.getMinimum()).equals("NaN")) {
            axisLeft.setAxisMinimum(yAxis.getMinimum());
        }
        if (!String.valueOf(yAxis.getMaximum()).equals("NaN")) {
            axisLeft.setAxisMaximum(yAxis.getMaximum());
        }
    }

    /**
     * Expects a non-empty list, because the last entry is read for bar width and grouping. Each
     * entry also needs non-null values.
     */
    private static void applySeries(BarChart barChart, List<AxisseriesConfig> series) {
        barChart.setHighlightFullBarEnabled(true);

        // With 2 series, groupSpace = 0.95 / 2 / 10 = 0.0475 and barSpace = 0.4275. The latter is
        // the default bar width and the former is the bar space given to groupBars. A group then
        // spans (0.4275 + 0.0475) * 2 + 0.05 = 1.0, which is one x unit per label for any series
        // count.
        float groupSpace = 0.95f / series.size() / 10;
        float barSpace = groupSpace * 9;
        //设置MarkerView
        XYMarkerView myMarkerView = new XYMarkerView(barChart.getContext());
        myMarkerView.setChartView(barChart);
        barChart.setMarker(myMarkerView);

        barChart.getAxisRight().setEnabled(false);
        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);

        // Candidate colors in order: option colors first, then the library templates, then holo
        // blue. A series i without its own colors takes entry i.
        List<Integer> nColors = new ArrayList<>();
        if (colors != null) {
            for (int i = 0; i < colors.size(); i++) {
                int color = WXResourceUtils.getColor(colors.get(i));
                nColors.add(color);
            }
        }
        for (int color : ColorTemplate.VORDIPLOM_COLORS) {
            nColors.add(color);
        }
        for (int color : ColorTemplate.JOYFUL_COLORS) {
            nColors.add(color);
        }
        for (int color : ColorTemplate.COLORFUL_COLORS) {
            nColors.add(color);
        }
        for (int color : ColorTemplate.LIBERTY_COLORS) {
            nColors.add(color);
        }
        for (int color : ColorTemplate.PASTEL_COLORS) {
            nColors.add(color);
        }
        nColors.add(ColorTemplate.getHoloBlue());

        BarData barData = new BarData();
        List<BarDataSet> dataSets = new ArrayList<>();
        for (int i = 0; i < series.size(); i++) {
            ArrayList<BarEntry> yvalues = new ArrayList<>();
            // Each inner list becomes one stacked entry at x = j, with its integers widened to
            // float.
            for (int j = 0; j < series.get(i).getValues().size(); j++) {
                float[] vals = new float[series.get(i).getValues().get(j).size()];
                for (int x = 0; x < series.get(i).getValues().get(j).size(); x++) {
                    vals[x] = series.get(i).getValues().get(j).get(x);
                }
                yvalues.add(new BarEntry(j, vals));
            }
            BarDataSet set = new BarDataSet(yvalues, series.get(i).getLabel());

            // A series with its own colors uses them for its stack segments in order; otherwise it
            // gets one color by series index.
            if (series.get(i).getColors().size() > 0) {
                int[] cls = new int[series.get(i).getColors().size()];
                for (int z = 0; z < series.get(i).getColors().size(); z++) {
                    cls[z] = WXResourceUtils.getColor(series.get(i).getColors().get(z));
                }
                set.setColors(cls);
            } else {
                set.setColor(nColors.get(i));
            }
            barData.addDataSet(set);
            // setDrawValues applies to every set already added, so after the loop the last series'
            // enabled flag is the one in effect.
            barData.setDrawValues(series.get(i).isEnabled());
        }
        // The data must be set here because getBarData below reads it back to set the width.
        barChart.setData(barData);
        // Null if this option has no "xAxis" key; the formatter keeps this chart's labels.
        final xAxisConfig labels = xAxisConfig;
        // The formatter maps an x value to labels.get((int) value) and returns an empty label
        // outside 0..size-1. With labels [Mon, Tue], for example, 1.5 shows Tue and 2 shows
        // nothing.
        if (labels != null) {
            barChart.getXAxis().resetAxisMinimum();
            barChart.getXAxis().setAxisMinimum(0);
            barChart.getXAxis().setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    if (value < 0){
                        return "";
                    }else if (value>=labels.getLabels().size()){
                        return "";
                    }else {
                        return labels.getLabels().get((int) value);
                    }
                }
            });

        }
        // Bar width comes from the last series if it is set, otherwise from the computed barSpace.
        if (!String.valueOf(series.get(series.size() - 1).getBarWidth()).equals("NaN")) {
            barChart.getBarData().setBarWidth(series.get(series.size() - 1).getBarWidth());
        } else {
            barChart.getBarData().setBarWidth(barSpace);
        }
        // Grouping applies only with several series, starting at x=0. A set minValue and maxValue
        // on the last series override the computed spacings.
        if (series.size() > 1) {
            if (!String.valueOf(series.get(series.size() - 1).getMinValue()).equals("NaN") && !String.valueOf(series.get(series.size() - 1).getMaxValue()).equals("NaN")) {
                barChart.groupBars(0f, series.get(series.size() - 1).getMinValue(), series.get(series.size() - 1).getMaxValue());
            } else {
                barChart.groupBars(0f, 0.05f, groupSpace);
            }
        }
    }

    /**
     * Set by applyXAxis and read by applySeries; null when the current option has no xAxis.
     */
    static xAxisConfig xAxisConfig;

    /**
     * Must run after series is updated, because the series count decides label centering and the
     * axis range. With several series the axis spans 0 to the label count, so each group fills one
     * unit; 3 labels give 0..3. The labels list must be non-null in that case.
     */
    public static void applyXAxis(BarChart barChart, xAxisConfig xAxis) {
        XAxis mchartxAxis = barChart.getXAxis();
        mchartxAxis.setGranularity(1f);
        mchartxAxis.setCenterAxisLabels((series.size() > 1) ? true : false);
        mchartxAxis.setGranularityEnabled(true);
        mchartxAxis.setTextColor(Color.BLACK);
        mchartxAxis.setTextSize(12f);

        if (series.size() > 1) {
            mchartxAxis.setAxisMinimum(0f);
            mchartxAxis.setAxisMaximum(xAxis.getLabels().size());
        }
        xAxisConfig = xAxis;
    }


}
