/*
 * Renders one-chart Weex pages from option JSON and inspects the MPAndroidChart view that the
 * chart component builds inside its ChartLayout host. render registers the component, renders the
 * page, finds the component through ChartModule by its ref, and lays the host out at 800 by 600 so
 * the chart can be drawn and touched. The tests cover pie, bar and line options: colours falling
 * back to the VORDIPLOM palette once the given list runs out, legend placement, axis limits and
 * label formatters, and percent formatting. They also cover stacked and grouped bars, tap markers,
 * gradient areas, the chart type fixed by the first option, and charts on one page keeping
 * separate settings.
 */
package com.lanrelor.tesla.weexchartlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.taobao.weex.WXSDKInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Pages with a "chart" component, registered the way the app registers it. */
@RunWith(RobolectricTestRunner.class)
public class ChartComponentTest {

    /**
     * Page of the latest render; chart(ref) looks components up in it.
     */
    private WXSDKInstance instance;

    private ChartComponent render(String option) {
        WXChartConfig.register();
        instance = new WXSDKInstance(RuntimeEnvironment.getApplication());
        // Options are written with single quotes for readability and turned into JSON by swapping
        // every ' for a double quote, so no option value may contain a single quote.
        instance.render(("{'type':'chart','ref':'chart1','attr':{'option':" + option + "}}").replace('\'', '"'));
        ChartModule module = new ChartModule();
        // The module is built by hand rather than through the bridge, so its instance field is set
        // directly; Chart(ref) looks the component up on that instance.
        module.mWXSDKInstance = instance;
        ChartComponent chart = module.Chart("chart1");
        assertNotNull(chart);
        View host = chart.getHostView();
        // Exact 800 by 600 specs and a layout at the origin give the host a real size, which
        // drawing and touch coordinates need.
        host.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        host.layout(0, 0, 800, 600);
        return chart;
    }

    private static void draw(View view) {
        // Drawing into an offscreen bitmap runs the chart's full draw path without a window.
        view.draw(new Canvas(Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888)));
    }

    /**
     * Legend entry labels in order; an empty list means the legend has no entries.
     */
    private static List<String> labels(Legend legend) {
        List<String> labels = new ArrayList<>();
        for (LegendEntry e : legend.getEntries()) {
            labels.add(e.label);
        }
        return labels;
    }

    @Test
    public void pieChartShowsSlicesTitleLegendColoursAndPercents() {
        // Three slices but only two colours, so the third slice takes the palette fallback; the
        // legend labels come from legend.labels, not from the slice names a, b and c.
        ChartComponent chart = render("{'title':{'text':'BP','textStyle':{'color':'#0000ff','size':30}},"
                + "'tooltip':{'trigger':'item','valueFormat':'{d}%'},"
                + "'legend':{'orientation':'horizontal','horizontalAlignment':'Right','verticalAlignment':'bottom','labels':['high','normal','low']},"
                + "'color':['#ff0000','#00ff00'],"
                + "'series':[{'type':'pie','name':'bp','data':[{'name':'a','value':42.6},{'name':'b','value':50},{'name':'c','value':7.4}]}]}");
        assertEquals(ChartComponent.TYPE_PIE, chart.chartType);
        PieChart pie = ((ChartLayout) chart.getHostView()).getPieChart();
        // The title text becomes the pie's centre text.
        assertEquals("BP", pie.getCenterText().toString());
        PieDataSet slices = pie.getData().getDataSet();
        assertEquals(3, slices.getEntryCount());
        assertEquals("b", slices.getEntryForIndex(1).getLabel());
        assertEquals(50f, slices.getEntryForIndex(1).getValue(), 0f);
        assertEquals(Color.RED, slices.getColor(0));
        assertEquals(Color.GREEN, slices.getColor(1));
        // The colours run out after index 1, so index 2 falls back to the first VORDIPLOM colour.
        assertEquals(ColorTemplate.VORDIPLOM_COLORS[0], slices.getColor(2));
        assertEquals(List.of("high", "normal", "low"), labels(pie.getLegend()));
        assertEquals(Legend.LegendHorizontalAlignment.RIGHT, pie.getLegend().getHorizontalAlignment());
        assertEquals(Legend.LegendVerticalAlignment.BOTTOM, pie.getLegend().getVerticalAlignment());
        assertEquals(Legend.LegendOrientation.HORIZONTAL, pie.getLegend().getOrientation());
        // A valueFormat containing {d}% turns percent values on; the empty-valueFormat test below
        // shows the opposite.
        assertTrue(pie.isUsePercentValuesEnabled());
        // 42.6 is rounded to a whole number and followed by " %", giving "43 %".
        assertEquals("43 %", pie.getData().getValueFormatter().getFormattedValue(42.6f, null, 0, null));
        draw(pie);
    }

    @Test
    public void barChartStacksGroupsAndShowsTheMarkerOfTheTappedBar() {
        // am's bars stack [10,20], [30] and [5,5]; pm gives two colours of its own and sets the
        // bar width to 0.3.
        ChartComponent chart = render("{'legend':{'orientation':'vertical','horizontalAlignment':'left','verticalAlignment':'top',"
                + "'textStyle':{'textSize':14,'wordWrap':true}},"
                + "'yAxis':{'minimum':0,'maximum':100},'color':['#0000ff'],'xAxis':{'labels':['Mon','Tue','Wed']},"
                + "'series':[{'type':'bar','label':'am','values':[[10,20],[30],[5,5]]},"
                + "{'type':'bar','label':'pm','colors':['#ff0000','#00ff00'],'values':[[15],[25,5],[40]],'barWidth':0.3}]}");
        assertEquals(ChartComponent.TYPE_BAR, chart.chartType);
        BarChart bar = ((ChartLayout) chart.getHostView()).getBarChart();
        BarDataSet am = bar.getBarData().getDataSetByIndex(0);
        BarDataSet pm = bar.getBarData().getDataSetByIndex(1);
        // A stacked entry keeps each of its values, and its y is their sum: 10 + 20 = 30.
        assertEquals(2, am.getEntryForIndex(0).getYVals().length);
        assertEquals(30f, am.getEntryForIndex(0).getY(), 0f);
        // am has no colours of its own, so it takes the first top-level colour, blue; pm uses its
        // own list instead, red at index 0 and green at index 1.
        assertEquals(Color.BLUE, am.getColor());
        assertEquals(Color.RED, pm.getColor(0));
        assertEquals(Color.GREEN, pm.getColor(1));
        assertEquals(0.3f, bar.getBarData().getBarWidth(), 0f);
        // grouped from x = 0 with groupSpace 0.05 and barSpace 0.95 / 2 / 10: group 0 holds am, then pm
        assertEquals(0.19875f, am.getEntryForIndex(0).getX(), 1e-4f);
        // Traced with bar width 0.3 and bar space 0.0475: am's first bar sits at 0.025 + 0.02375 +
        // 0.15 = 0.19875, and pm's follows one bar width plus one bar space later, at 0.19875 +
        // 0.3 + 0.0475 = 0.54625.
        assertEquals(0.54625f, pm.getEntryForIndex(0).getX(), 1e-4f);
        // Each group spans (0.3 + 0.0475) × 2 + 0.05 = 0.745, so Tue's am bar sits at 0.19875 +
        // 0.745 = 0.94375.
        assertEquals(0.94375f, am.getEntryForIndex(1).getX(), 1e-4f);
        // yAxis minimum and maximum fix the left axis to 0 through 100, and the right axis is
        // turned off.
        assertEquals(0f, bar.getAxisLeft().getAxisMinimum(), 0f);
        assertEquals(100f, bar.getAxisLeft().getAxisMaximum(), 0f);
        assertFalse(bar.getAxisRight().isEnabled());
        // Three labels give an x range ending at 3, one unit per group, with the labels centred
        // under the groups.
        assertEquals(3f, bar.getXAxis().getAxisMaximum(), 0f);
        assertTrue(bar.getXAxis().isCenterAxisLabelsEnabled());
        // The bar formatter picks the label at the whole part of x: 1.7 gives index 1, Tue, while
        // 3 is past the last label and gives an empty string.
        assertEquals("Tue", bar.getXAxis().getValueFormatter().getFormattedValue(1.7f, bar.getXAxis()));
        assertEquals("", bar.getXAxis().getValueFormatter().getFormattedValue(3f, bar.getXAxis()));
        assertEquals(List.of("am", "pm"), labels(bar.getLegend()));
        assertEquals(Legend.LegendOrientation.VERTICAL, bar.getLegend().getOrientation());
        assertEquals(Legend.LegendVerticalAlignment.TOP, bar.getLegend().getVerticalAlignment());
        assertTrue(bar.getLegend().isWordWrapEnabled());
        // legend.textStyle's textSize and wordWrap reach the legend directly.
        assertEquals(14f, bar.getLegend().getTextSize(), 0f);

        // a tap near the first bar of Mon highlights it; the marker shows its first stacked value
        draw(bar);
        // A down and an up at (100, 300), 10 ms apart, form a tap near Mon's first bar; both are
        // dispatched straight to the chart view.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 300, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 100, 300, 0));
        // MPAndroidChart refreshes and draws its marker during drawing, so the chart is drawn
        // again after the tap before the marker's text is read.
        draw(bar);
        TextView content = ((View) bar.getMarker()).findViewById(R.id.tvContent);
        // The marker shows the first stacked value of the tapped entry, 10, rather than its sum,
        // 30.
        assertEquals("10", content.getText().toString());
    }

    @Test
    public void lineChartDrawsLinesWithLabelsMinimumAndGradientArea() {
        // Two line series of four points each; only hr has an areaStyle, with a two-colour
        // gradient, and only one top-level colour is given.
        ChartComponent chart = render("{'legend':{'orientation':'horizontal','horizontalAlignment':'right','verticalAlignment':'bottom'},"
                + "'yAxis':{'minimum':10},'xAxis':{'labels':['Jan','Feb','Mar','Apr']},'color':['#ff0000'],"
                + "'series':[{'type':'line','label':'hr','values':[60,72,65,80],"
                + "'areaStyle':{'normal':{'lineWidth':2},'colorConfig':{'colors':['#ff0000','#ffffff']}}},"
                + "{'type':'line','label':'bp','values':[120,118,125,130]}]}");
        assertEquals(ChartComponent.TYPE_LINE, chart.chartType);
        LineChart line = ((ChartLayout) chart.getHostView()).getLineChart();
        LineDataSet hr = (LineDataSet) line.getData().getDataSetByIndex(0);
        LineDataSet bp = (LineDataSet) line.getData().getDataSetByIndex(1);
        assertEquals(4, hr.getEntryCount());
        // Points are placed from x = 1, so index 0 sits at 1 and the x axis runs to count + 1 = 5.
        assertEquals(1f, hr.getEntryForIndex(0).getX(), 0f);
        assertEquals(72f, hr.getEntryForIndex(1).getY(), 0f);
        assertEquals(Color.RED, hr.getColor());
        // bp is the second series and the top-level list has only one colour, so bp takes the
        // palette fallback.
        assertEquals(ColorTemplate.VORDIPLOM_COLORS[0], bp.getColor());
        assertTrue(hr.isDrawFilledEnabled());
        // Two area colours give a top-to-bottom gradient drawable running from the first colour to
        // the second.
        GradientDrawable fill = (GradientDrawable) hr.getFillDrawable();
        assertEquals(GradientDrawable.Orientation.TOP_BOTTOM, fill.getOrientation());
        assertEquals(Color.WHITE, fill.getColors()[1]);
        assertFalse(bp.isDrawFilledEnabled());
        // yAxis.minimum sets the left axis minimum only; the right axis stays off.
        assertEquals(10f, line.getAxisLeft().getAxisMinimum(), 0f);
        assertTrue(line.getAxisLeft().isEnabled());
        assertFalse(line.getAxisRight().isEnabled());
        assertEquals(5f, line.getXAxis().getAxisMaximum(), 0f);
        // Line labels are looked up at the whole part of x minus 1: 1 gives Jan, 4.5 gives index
        // 3, Apr, and 0 falls before the first label, giving an empty string.
        assertEquals("Jan", line.getXAxis().getValueFormatter().getFormattedValue(1f, line.getXAxis()));
        assertEquals("Apr", line.getXAxis().getValueFormatter().getFormattedValue(4.5f, line.getXAxis()));
        assertEquals("", line.getXAxis().getValueFormatter().getFormattedValue(0f, line.getXAxis()));
        assertEquals(List.of("hr", "bp"), labels(line.getLegend()));
        assertEquals(Legend.LegendHorizontalAlignment.RIGHT, line.getLegend().getHorizontalAlignment());
        draw(line);
    }

    @Test
    public void pieWithoutPercentOrLegendShowsWholeValuesAndNoLegend() {
        // An empty valueFormat, an empty colour list and no legend block.
        ChartComponent chart = render("{'tooltip':{'valueFormat':''},'color':[],"
                + "'series':[{'type':'pie','data':[{'name':'a','value':42.6},{'name':'b','value':3}]}]}");
        PieChart pie = ((ChartLayout) chart.getHostView()).getPieChart();
        assertFalse(pie.isUsePercentValuesEnabled());
        // Without percent the value is still shown as a whole number: 42.6 gives "43" with no
        // suffix.
        assertEquals("43", pie.getData().getValueFormatter().getFormattedValue(42.6f, null, 0, null));
        // With no legend option the legend has no entries at all.
        assertTrue(pie.getLegend().getEntries().isEmpty());
        assertEquals(ColorTemplate.VORDIPLOM_COLORS[0], pie.getData().getDataSet().getColor(0));
    }

    @Test
    public void lineAreaWithOneColourIsFilledWithTheLineColour() {
        // An area with only one colour gets no gradient: it is filled flat with the line's own
        // colour, green, not the listed red.
        ChartComponent chart = render("{'color':['#00ff00'],"
                + "'series':[{'type':'line','label':'hr','values':[1,2],'areaStyle':{'colorConfig':{'colors':['#ff0000']}}}]}");
        LineDataSet hr = (LineDataSet) ((ChartLayout) chart.getHostView()).getLineChart().getData().getDataSetByIndex(0);
        assertTrue(hr.isDrawFilledEnabled());
        assertNull(hr.getFillDrawable());
        assertEquals(Color.GREEN, hr.getFillColor());
    }

    @Test
    public void lineYAxisWithoutMinimumKeepsTheDataRange() {
        // An empty yAxis object sets no minimum, so the axis keeps a real minimum taken from the
        // data rather than NaN.
        ChartComponent chart = render("{'yAxis':{},'series':[{'type':'line','label':'hr','values':[60,80]}]}");
        LineChart line = ((ChartLayout) chart.getHostView()).getLineChart();
        assertTrue(line.getAxisLeft().isEnabled());
        assertFalse(Float.isNaN(line.getAxisLeft().getAxisMinimum()));
    }

    @Test
    public void theFirstOptionFixesTheChartType() {
        ChartComponent chart = render("{'color':['#00ff00'],'series':[{'type':'line','label':'hr','values':[1,2]}]}");
        // A later option asking for a pie does not change the type. chartType stays line, no pie
        // chart is created, and the new series is drawn as a line with its label x.
        chart.setOption(("{'series':[{'type':'pie','label':'x','values':[3]}]}").replace('\'', '"'));
        assertEquals(ChartComponent.TYPE_LINE, chart.chartType);
        assertNull(((ChartLayout) chart.getHostView()).getPieChart());
        assertEquals("x", ((ChartLayout) chart.getHostView()).getLineChart().getData().getDataSetByIndex(0).getLabel());
    }

    @Test
    public void eachChartOnAPageKeepsItsOwnLabelsColoursAndTooltip() {
        // own sets a colour, a percent tooltip and Mon/Tue labels, while other sets only Jan/Feb
        // labels, so any setting leaking from a sibling chart would show in the p2, b2 and l2
        // checks.
        String own = "'color':['#ff0000'],'tooltip':{'valueFormat':'{d}%'},'xAxis':{'labels':['Mon','Tue']},'series':[{'type':'";
        String other = "'xAxis':{'labels':['Jan','Feb']},'series':[{'type':'";
        // Each tail closes the series array, the option, the attr and the chart node, so the
        // pieces join with commas into one children list that the final ]} closes.
        String pie = "pie','data':[{'name':'a','value':1}]}]}}}", bar = "bar','label':'a','values':[[1],[2]]}]}}}", line = "line','label':'a','values':[1,2]}]}}}";
        WXChartConfig.register();
        instance = new WXSDKInstance(RuntimeEnvironment.getApplication());
        // Six chart children on one div, in pie, bar and line pairs; the first of each pair uses
        // own's settings and the second uses other's.
        instance.render(("{'type':'div','children':[{'type':'chart','ref':'p1','attr':{'option':{" + own + pie + ",{'type':'chart','ref':'p2','attr':{'option':{" + other + pie
                + ",{'type':'chart','ref':'b1','attr':{'option':{" + own + bar + ",{'type':'chart','ref':'b2','attr':{'option':{" + other + bar
                + ",{'type':'chart','ref':'l1','attr':{'option':{" + own + line + ",{'type':'chart','ref':'l2','attr':{'option':{" + other + line + "]}").replace('\'', '"'));
        PieChart pie2 = chart("p2").getPieChart();
        // p2 gets the palette fallback and whole-number values, not p1's red and percent format.
        assertEquals(ColorTemplate.VORDIPLOM_COLORS[0], pie2.getData().getDataSet().getColor(0));
        assertEquals("43", pie2.getData().getValueFormatter().getFormattedValue(42.6f, null, 0, null));
        // Bar labels start at x = 0 and line labels at x = 1, so both calls land on the first
        // label and must give their own chart's Mon, not another chart's Jan.
        assertEquals("Mon", chart("b1").getBarChart().getXAxis().getValueFormatter().getFormattedValue(0f, null));
        assertEquals(ColorTemplate.VORDIPLOM_COLORS[0], chart("b2").getBarChart().getBarData().getDataSetByIndex(0).getColor());
        assertEquals("Mon", chart("l1").getLineChart().getXAxis().getValueFormatter().getFormattedValue(1f, null));
        assertEquals(ColorTemplate.VORDIPLOM_COLORS[0], chart("l2").getLineChart().getData().getDataSetByIndex(0).getColor());
    }

    private ChartLayout chart(String ref) {
        // Reads the component registered under ref for this page from the render manager and
        // returns its host view.
        return (ChartLayout) com.taobao.weex.WXSDKManager.getInstance().getWXRenderManager().getWXComponent(instance.getInstanceId(), ref).getHostView();
    }
}
