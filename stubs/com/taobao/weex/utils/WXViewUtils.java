// Stand-in for the Weex SDK (com.taobao.weex.utils.WXViewUtils): weex px (750 = screen width) to real px and back.
package com.taobao.weex.utils;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.taobao.weex.WXEnvironment;
import com.taobao.weex.ui.view.border.BorderDrawable;

public class WXViewUtils {
    public static final int DEFAULT_VIEWPORT_WIDTH = 750;

    public static int getScreenWidth(Context context) {
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        return res.getDisplayMetrics().widthPixels;
    }

    private static int screenWidth() {
        return getScreenWidth(WXEnvironment.getApplication());
    }

    public static float getRealPxByWidth(float weexPx) {
        return getRealPxByWidth(weexPx, DEFAULT_VIEWPORT_WIDTH);
    }

    public static float getRealPxByWidth(float weexPx, int viewPortWidth) {
        // Returns the product unrounded; Weex rounds it with Math.rint and lifts a positive result
        // below 1 up to 1.
        return weexPx * screenWidth() / viewPortWidth;
    }

    public static float getWeexPxByReal(float realPx, int viewPortWidth) {
        return realPx * viewPortWidth / screenWidth();
    }

    /** The view's background when it is a BorderDrawable, else null. */
    public static BorderDrawable getBorderDrawable(View view) {
        return view != null && view.getBackground() instanceof BorderDrawable ? (BorderDrawable) view.getBackground() : null;
    }
}
