// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.0.x): BarData, the bar series of a bar chart, their width and grouping.
package com.github.mikephil.charting.data;

public class BarData extends ChartData<BarDataSet> {
    private float barWidth = 0.85f;

    public BarData() {
        super();
    }

    /** Width of one bar in x-axis units. */
    public void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
    }

    public float getBarWidth() {
        return barWidth;
    }

    public float getGroupWidth(float groupSpace, float barSpace) {
        return dataSets.size() * (barWidth + barSpace) + groupSpace;
    }

    /**
     * Places the bars of every data set side by side: group i starts at fromX + i * group width,
     * and the entries at the same index of each set follow each other inside it.
     */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        // No check for fewer than two data sets here; the library throws a RuntimeException for
        // that, while this stub groups a single set too.
        int groups = 0;
        for (BarDataSet set : dataSets) {
            groups = Math.max(groups, set.getEntryCount());
        }
        float groupWidth = getGroupWidth(groupSpace, barSpace);
        for (int i = 0; i < groups; i++) {
            float x = fromX + i * groupWidth + groupSpace / 2f;
            for (BarDataSet set : dataSets) {
                x += barSpace / 2f;
                if (i < set.getEntryCount()) {
                    set.getEntryForIndex(i).setX(x + barWidth / 2f);
                }
                x += barWidth + barSpace / 2f;
            }
        }
    }
}
