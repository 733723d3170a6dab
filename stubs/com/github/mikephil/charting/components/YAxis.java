// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.0.x): YAxis, a vertical axis.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
