// Stand-in for com.yaming's ViewUtils (a private library, not served).
package com.yaming.utils;

import android.view.View;

public final class ViewUtils {
    private ViewUtils() {
    }

    /** gone: GONE, else VISIBLE. */
    public static void setGone(View view, boolean gone) {
        view.setVisibility(gone ? View.GONE : View.VISIBLE);
    }

    /** hidden: INVISIBLE, else VISIBLE. */
    public static void setHidden(View view, boolean hidden) {
        view.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
    }
}
