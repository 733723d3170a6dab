/*
 * Applies a JSON option object to an MPAndroidChart PieChart. configure clears the stored colors,
 * then sets the centre title, the percent mode from the tooltip, the legend and the color list.
 * Last it builds the slices in configureSeries, which reads both the color list and the chart's
 * percent mode. The chart is drawn as a ring with no translucent edge, no slice highlighting and
 * white value text, then animated and redrawn.
 */
package com.lanrelor.tesla.weexchartlib;

import android.graphics.Color;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.MPPointF;
import com.taobao.weex.utils.WXResourceUtils;
import com.taobao.weex.utils.WXViewUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Static helper for PieChart. The color list is cleared on each configure call; the tooltip's
 * percent mode stays on the chart itself.
 */
public class PieChartHelper {

    /**
     * Color strings from the "color" array, or null; configure sets it before configureSeries
     * reads it.
     */
    private static List<String> colorNames;

    public static void configure(PieChart view, JSONObject data) {
        colorNames = null;
        //title 属性
        if (data.containsKey("title")) {
            titleConfig titleConfig = JSON.parseObject(data.getString("title"), titleConfig.class);

            // The title shows as text in the centre hole. Weex resolves its color string and
            // scales its size to real pixels by screen width.
            view.setCenterText(titleConfig.getText());
            view.setCenterTextColor(WXResourceUtils.getColor(titleConfig.getTextStyle().getColor()));
            view.setCenterTextSizePixels(WXViewUtils.getRealPxByWidth(titleConfig.getTextStyle().getSize()));
        }

        if (data.containsKey("tooltip")) {
            tooltip tooltipConfig = JSON.parseObject(data.getString("tooltip"), tooltip.class);
            // configureSeries picks the formatter from this mode. A missing valueFormat is "",
            // which means plain values.
            view.setUsePercentValues(tooltipConfig.valueFormat.contains("%"));
        }

        if (data.containsKey("legend")) {
            legendConfig legendConfig = JSON.parseObject(data.getString("legend"), legendConfig.class);
            configureLegend(view, legendConfig);
        } else {
            // Without a legend option the legend gets an empty custom entry list, so it shows no
            // entries.
            view.getLegend().setCustom(new ArrayList<LegendEntry>());
        }

        if (data.containsKey("color")) {
            colorNames = JSON.parseArray(data.getString("color"), String.class);
        }

        if (data.containsKey("series")) {
            List<seriesConfig> seriesConfigs = JSON.parseArray(data.getString("series"), seriesConfig.class);
            configureSeries(view, seriesConfigs);
        }


        // Animates the slices in over 1000 ms.
        view.animateX(1000);
        view.setDescription(null);

        view.invalidate();
    }

    /**
     * Orientation must match "horizontal" exactly, while alignments are lower-cased before
     * comparison; other values, including the empty defaults, give vertical, left and top.
     */
    private static void configureLegend(PieChart view, legendConfig config) {
        Legend legend = view.getLegend();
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


        // A non-empty labels list replaces the legend with label-only custom entries in the given
        // order; an empty list leaves the legend entries untouched.
        if (config.getLabels().size() > 0) {
            ArrayList<LegendEntry> legendEntryArrayList = new ArrayList<>();
            for (String labelName : config.getLabels()) {
                LegendEntry legendEntry = new LegendEntry();
                legendEntry.label = labelName;
                legendEntryArrayList.add(legendEntry);
            }
            view.getLegend().setCustom(legendEntryArrayList);
        }


    }


    /**
     * Only the first series is read; each of its data items becomes one slice, with its value as
     * size and its name as label.
     */
    private static void configureSeries(PieChart view, List<seriesConfig> seriesConfigs) {
        ArrayList<PieEntry> values = new ArrayList<PieEntry>();


        //转化数据
        for (int i = 0; i < seriesConfigs.get(0).getDataList().size(); i++) {
            values.add(new PieEntry(seriesConfigs.get(0).getDataList().get(i).getValue(), seriesConfigs.get(0).getDataList().get(i).getName()));
        }


        PieDataSet dataSet = new PieDataSet(values, " ");
        dataSet.setHighlightEnabled(false);//被选中时区块是否跳出 false 不跳出
        dataSet.setSliceSpace(0f);
        dataSet.setIconsOffset(new MPPointF(0f, 40f));
        dataSet.setSelectionShift(5f);


        ArrayList<Integer> colors = new ArrayList<>();
        // Configured colors come first, then the template palette and holo blue. With colors [a,
        // b], slice 0 is a, slice 1 is b and slice 2 takes the first template color.
        if (colorNames != null) {
            for (int i = 0; i < colorNames.size(); i++) {
                int color = WXResourceUtils.getColor(colorNames.get(i));
                colors.add(color);
            }
        }


        for (int c : ColorTemplate.VORDIPLOM_COLORS)
            colors.add(c);
        for (int c : ColorTemplate.JOYFUL_COLORS)
            colors.add(c);
        for (int c : ColorTemplate.COLORFUL_COLORS)
            colors.add(c);
        for (int c : ColorTemplate.LIBERTY_COLORS)
            colors.add(c);
        for (int c : ColorTemplate.PASTEL_COLORS)
            colors.add(c);

        colors.add(ColorTemplate.getHoloBlue());

        dataSet.setColors(colors);
        PieData data = new PieData(dataSet);
        // Percent mode prints whole percentages such as "42 %"; otherwise raw values print with no
        // decimals.
        data.setValueFormatter(view.isUsePercentValuesEnabled() ? new PercentFormatter(new DecimalFormat("########0")) : new DefaultValueFormatter(0));
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.WHITE);
        view.setData(data);


        //中间是否为空
        view.setDrawHoleEnabled(true);
        // Alpha 0 hides the translucent ring around the hole; the next call then clears any
        // selected slice.
        view.setTransparentCircleAlpha(0);

        // 取消选中
        view.highlightValues((Highlight[]) null);

    }


}
