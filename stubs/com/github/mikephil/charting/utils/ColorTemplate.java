// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.0.x): ColorTemplate, the ready-made colour palettes.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {
    /**
     * These palettes hold other colours than the library's arrays of the same names; only
     * getHoloBlue matches.
     */
    public static final int[] LIBERTY_COLORS = {
            Color.rgb(70, 130, 180), Color.rgb(100, 149, 237), Color.rgb(65, 105, 225), Color.rgb(30, 144, 255), Color.rgb(0, 191, 255)};
    public static final int[] JOYFUL_COLORS = {
            Color.rgb(255, 99, 71), Color.rgb(255, 165, 0), Color.rgb(255, 215, 0), Color.rgb(154, 205, 50), Color.rgb(64, 224, 208)};
    public static final int[] PASTEL_COLORS = {
            Color.rgb(255, 182, 193), Color.rgb(176, 224, 230), Color.rgb(221, 160, 221), Color.rgb(152, 251, 152), Color.rgb(255, 218, 185)};
    public static final int[] COLORFUL_COLORS = {
            Color.rgb(220, 20, 60), Color.rgb(255, 140, 0), Color.rgb(34, 139, 34), Color.rgb(30, 80, 200), Color.rgb(148, 0, 211)};
    public static final int[] VORDIPLOM_COLORS = {
            Color.rgb(144, 238, 144), Color.rgb(255, 255, 153), Color.rgb(255, 204, 153), Color.rgb(135, 206, 250), Color.rgb(255, 160, 160)};

    public static int getHoloBlue() {
        return Color.rgb(51, 181, 229);
    }
}
