// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.0.x): ComponentBase, what axes and the legend share: shown or not, text size and colour.
package com.github.mikephil.charting.components;

/**
 * This stub keeps the text size as given, while the library clamps it to 6–24 dp.
 */
public abstract class ComponentBase {
    private boolean enabled = true;
    private float textSize = 20f;
    private int textColor = 0xff000000;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** Text size in pixels. */
    public void setTextSize(float size) {
        textSize = size;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }
}
