// Stand-in for com.rubik.waplink's ScreenUtils (a private library, not served).
package com.rubik.waplink.utils;

import android.content.Context;

public final class ScreenUtils {
    private ScreenUtils() {
    }

    /** The screen width in pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
