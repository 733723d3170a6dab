// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.0.x): Easing, the easing options of chart animations.
package com.github.mikephil.charting.animation;

public class Easing {

    public enum EasingOption {
        /**
         * This stub has only this one option, unlike MPAndroidChart, whose EasingOption also has
         * Linear and the other quad, cubic, sine, elastic and bounce curves.
         */
        EaseInOutQuart
    }
}
