/*
 * Applies a JSON option object to an MPAndroidChart LineChart. configure clears the shared static
 * state, applies the legend, y-axis and x-axis options, and stores the color list. It then builds
 * the data sets in configureSeries, which reads the colors and the x-axis config left by the
 * earlier steps. Each series value j is plotted at x = j + 1, and configureXAxis widens the axis
 * to run from 0 to labels + 1, so a formatter can map each tick back to a label. The chart is then
 * animated and redrawn.
 */
package com.lanrelor.tesla.weexchartlib;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.taobao.weex.utils.WXResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helper that applies a JSON option object to an MPAndroidChart LineChart. The x-axis config
 * and colors are cleared on each configure call, so one chart's option does not reach another.
 */
public class LineChartHelper {

    /**
     * Set only by configureXAxis; the x-axis formatter keeps the config of its own chart.
     */
    static xAxisConfig currentXAxisConfig;
    /**
     * Color strings from the option's "color" array, or null when it has none; configureSeries
     * reads it later in the same configure call.
     */
    private static List<String> colorNames;


    /**
     * The steps run in a fixed order: xAxis and color are applied before series because
     * configureSeries reads currentXAxisConfig and colorNames. Both are cleared first, so a chart
     * configured without them gets none left over from a previous call.
     */
    public static void configure(LineChart view, JSONObject data) {
        currentXAxisConfig = null;
        colorNames = null;
        //title 属性
        if (data.containsKey("title")) {
            titleConfig titleConfig = JSON.parseObject(data.getString("title"), titleConfig.class);

        }
        //legend 属性
        if (data.containsKey("legend")) {
            legendConfig legendConfig = JSON.parseObject(data.getString("legend"), legendConfig.class);
            configureLegend(view.getLegend(), legendConfig);
        } else {
            // Without a legend option the legend gets an empty custom entry list, so it shows no
            // entries.
            view.getLegend().setCustom(new ArrayList<LegendEntry>());
        }
        // y轴属性
        if (data.containsKey("yAxis")) {
            yAxisConfig yAxisConfig = JSON.parseObject(data.getString("yAxis"), yAxisConfig.class);
            configureYAxis(view, yAxisConfig);
        } else {
            //默认 的 y轴属性
            YAxis leftAxis = view.getAxisLeft();
            // Without a yAxis option the left axis is hidden, together with its grid lines.
            leftAxis.setDrawGridLines(false);
            leftAxis.setEnabled(false);
        }
        // x轴属性
        if (data.containsKey("xAxis")) {
            xAxisConfig xAxisConfig = JSON.parseObject(data.getString("xAxis"), xAxisConfig.class);
            configureXAxis(view, xAxisConfig);
        }
        // color 属性
        if (data.containsKey("color")) {
            colorNames = JSON.parseArray(data.getString("color"), String.class);
        }
        // series 属性
        if (data.containsKey("series")) {
            List<LineAxisseriesConfig> seriesConfigs = JSON.parseArray(data.getString("series"), LineAxisseriesConfig.class);
            configureSeries(view, seriesConfigs);
        }


        // Lines draw in from left to right over 1000 ms with ease-in-out easing.
        view.animateX(1000, Easing.EasingOption.EaseInOutQuart);

        view.setDescription(null);
        view.invalidate();
    }

    /**
     * Orientation must be exactly "horizontal" to go horizontal, while both alignments are
     * lower-cased first, so "Right" and "BOTTOM" also match; any other value, including the empty
     * default, gives vertical, left and top.
     */
    private static void configureLegend(Legend legend, legendConfig config) {
        if (config.getOrientation().equals("horizontal")) {
            legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        } else {
            legend.setOrientation(Legend.LegendOrientation.VERTICAL);
        }
        if (config.getHorizontalAlignment().toLowerCase().equals("right")) {
            legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        } else {
            legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        }
        if (config.getVerticalAlignment().toLowerCase().equals("bottom")) {
            legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        } else {
            legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        }
        legend.setTextSize(config.getTextStyle().getTextSize());
        legend.setTextColor(config.getTextStyle().getTextColor());
    }


    //yAxis属性
    private static void configureYAxis(LineChart view, yAxisConfig yAxisConfig) {
        YAxis leftAxis = view.getAxisLeft();
        // The minimum is NaN when the JSON omits it; then the axis minimum is left as it is.
        if (!Float.isNaN(yAxisConfig.getMinimum())) {
            leftAxis.setAxisMinimum(yAxisConfig.getMinimum());
        }
        // Enabling the axis here undoes the hidden state that configure sets when a yAxis option
        // is missing.
        leftAxis.setEnabled(true);
    }

    //series属性
    private static void configureSeries(LineChart view, List<LineAxisseriesConfig> lineAxisseriesConfigs) {
        YAxis rightAxis = view.getAxisRight();
        // Only the left axis carries values; the right axis is turned off for every line chart.
        rightAxis.setEnabled(false);


        XAxis xAxis = view.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);


        // Fallback palette built from the library templates in a fixed order, ending with holo
        // blue; series i takes entry i.
        ArrayList<Integer> lineColors = new ArrayList<>();
        for (int color : ColorTemplate.VORDIPLOM_COLORS) {
            lineColors.add(color);
        }
        for (int color : ColorTemplate.JOYFUL_COLORS) {
            lineColors.add(color);
        }
        for (int color : ColorTemplate.COLORFUL_COLORS) {
            lineColors.add(color);
        }
        for (int color : ColorTemplate.LIBERTY_COLORS) {
            lineColors.add(color);
        }
        for (int color : ColorTemplate.PASTEL_COLORS) {
            lineColors.add(color);
        }
        lineColors.add(ColorTemplate.getHoloBlue());

        // configured colors take precedence over the template colors
        if (colorNames != null) {
            for (int i = 0; i < colorNames.size(); i++) {
                int color = WXResourceUtils.getColor(colorNames.get(i));
                // add(i, ...) inserts ahead of the template colors rather than replacing them, so
                // with colors [a, b] series 0 and 1 get a and b, and series 2 gets the first
                // template color.
                lineColors.add(i, color);
            }
        }


        List<ILineDataSet> lineDataSets = new ArrayList<ILineDataSet>();


        // Each series becomes one data set. Point j goes to x = j + 1, so values [5, 8, 3] plot at
        // x = 1, 2, 3 and x = 0 stays free as the left edge of the axis.
        for (int i = 0; i < lineAxisseriesConfigs.size(); i++) {
            List<Entry> values = new ArrayList<Entry>();
            for (int j = 0; j < lineAxisseriesConfigs.get(i).getValues().size(); j++) {
                values.add(new Entry(j+1, lineAxisseriesConfigs.get(i).getValues().get(j)));
            }
            LineDataSet mLineDataSet = new LineDataSet(values, lineAxisseriesConfigs.get(i).getLabel());
            mLineDataSet.setColor(lineColors.get(i));
            mLineDataSet.setCircleColor(lineColors.get(i));
            mLineDataSet.setLineWidth(1.8f);
            mLineDataSet.setCircleRadius(3.6f);
            mLineDataSet.setValueTextSize(10f);


            // Any areaStyle object turns on the fill under the line; without one the area stays
            // empty.
            if (lineAxisseriesConfigs.get(i).getAreaStyle() != null) {
                mLineDataSet.setDrawFilled(true);

                if (lineAxisseriesConfigs.get(i).getAreaStyle().getColorConfig() != null) {
                    // With one color or none listed, the fill reuses the line color, so a single
                    // listed color is not applied to the fill.
                    if (lineAxisseriesConfigs.get(i).getAreaStyle().getColorConfig().getColors().size() <= 1) {
                        mLineDataSet.setFillColor(mLineDataSet.getColor());
                    } else {
                        // Two or more colors make a top-to-bottom gradient on API 16 and above,
                        // with the first color at the top; older devices fall back to the line
                        // color.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            int[] gradientColors = new int[lineAxisseriesConfigs.get(i).getAreaStyle().getColorConfig().getColors().size()];
                            for (int c = 0; c < lineAxisseriesConfigs.get(i).getAreaStyle().getColorConfig().getColors().size(); c++) {
                                gradientColors[c] = WXResourceUtils.getColor(lineAxisseriesConfigs.get(i).getAreaStyle().getColorConfig().getColors().get(c));
                            }
                            GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, gradientColors);
                            mLineDataSet.setFillDrawable(gd);
                        }else {
                            mLineDataSet.setFillColor(mLineDataSet.getColor());
                        }
                    }
                } else {
                    mLineDataSet.setFillColor(mLineDataSet.getColor());
                }

            } else {
                mLineDataSet.setDrawFilled(false);
            }

            lineDataSets.add(mLineDataSet);
        }

        LineData lineData = new LineData(lineDataSets);
        view.setData(lineData);


        // Copied to a final local so the formatter below keeps this call's labels even after a
        // later configure call clears or replaces the static field.
        final xAxisConfig labels = currentXAxisConfig;
        if (labels != null) {
            XAxis xAxis1 = view.getXAxis();

            // x values start at 1, so value n shows label n - 1
            xAxis1.setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    // Example with labels [Mon, Tue, Wed]: 1 gives Mon and 3 gives Wed, while 0
                    // and 4, the padding ends of the axis, give empty text.
                    if (value <= 0) {
                        return "";
                    } else if (value >= labels.getLabels().size()+1) {
                        return "";
                    } else {
                        return labels.getLabels().get(((int) value) - 1);
                    }
                }
            });
        }


    }


    //xAxis属性
    public static void configureXAxis(LineChart view, xAxisConfig config) {
        XAxis xAxis = view.getXAxis();

        // Granularity 1 keeps ticks on whole numbers, so the int cast in the formatter meets
        // exactly one label index per tick.
        xAxis.setGranularity(1f);
        xAxis.setGranularityEnabled(true);

        xAxis.setTextColor(Color.BLACK);
        xAxis.setTextSize(12f);
        // The range 0 to labels + 1 leaves one empty slot on each side: with 3 labels the axis
        // spans 0 to 4 and the points sit at 1, 2 and 3.
        xAxis.setAxisMinimum(0f);
        xAxis.setAxisMaximum(config.getLabels().size()+1);


        // Stored for configureSeries, which runs later in configure and installs the label
        // formatter from it; the x-axis must be configured before the series for labels to appear.
        currentXAxisConfig = config;
    }


}
