// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.0.x): Legend, the labels of the data sets (or custom ones), their direction and place.
package com.github.mikephil.charting.components;

import java.util.ArrayList;
import java.util.List;

/**
 * This stub places the legend only left or right and top or bottom, while the library also offers
 * centre alignment.
 */
public class Legend extends ComponentBase {
    private LegendOrientation orientation = LegendOrientation.HORIZONTAL;
    private LegendHorizontalAlignment horizontalAlignment = LegendHorizontalAlignment.LEFT;
    private LegendVerticalAlignment verticalAlignment = LegendVerticalAlignment.BOTTOM;
    private boolean wordWrapEnabled;
    private List<LegendEntry> computedEntries = new ArrayList<>();
    private List<LegendEntry> customEntries;

    public enum LegendOrientation {
        HORIZONTAL, VERTICAL
    }

    public enum LegendHorizontalAlignment {
        LEFT, RIGHT
    }

    public enum LegendVerticalAlignment {
        TOP, BOTTOM
    }

    public void setOrientation(LegendOrientation orientation) {
        this.orientation = orientation;
    }

    public LegendOrientation getOrientation() {
        return orientation;
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) {
        horizontalAlignment = alignment;
    }

    public LegendHorizontalAlignment getHorizontalAlignment() {
        return horizontalAlignment;
    }

    public void setVerticalAlignment(LegendVerticalAlignment alignment) {
        verticalAlignment = alignment;
    }

    public LegendVerticalAlignment getVerticalAlignment() {
        return verticalAlignment;
    }

    /** Lets a horizontal legend continue on a new line when it is wider than the chart. */
    public void setWordWrapEnabled(boolean enabled) {
        wordWrapEnabled = enabled;
    }

    public boolean isWordWrapEnabled() {
        return wordWrapEnabled;
    }

    /** These entries are shown instead of the ones taken from the data. */
    public void setCustom(List<LegendEntry> entries) {
        customEntries = entries;
    }

    public void setComputedEntries(List<LegendEntry> entries) {
        computedEntries = entries;
    }

    public List<LegendEntry> getEntries() {
        return customEntries != null ? customEntries : computedEntries;
    }
}
