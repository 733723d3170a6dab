/*
 * Static helpers that turn a boolean into a visibility; GONE also frees the view's layout space,
 * while INVISIBLE keeps it.
 */
package com.ixvivik.medicaleducation.util;

import android.view.View;

/**
 * Shows and hides views.
 */
public final class ViewUtils {
    private ViewUtils() {
    }

    /** gone: GONE, else VISIBLE. */
    public static void setGone(View view, boolean gone) {
        view.setVisibility(gone ? View.GONE : View.VISIBLE);
    }

    /** invisible: INVISIBLE, else VISIBLE. */
    public static void setInvisible(View view, boolean invisible) {
        view.setVisibility(invisible ? View.INVISIBLE : View.VISIBLE);
    }
}
