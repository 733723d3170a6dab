/*
 * Caches screen sizes in public static fields that any class reads directly, so init must run
 * before they mean anything.
 */
package tesla.lanrelor.com.teslaui.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Screen sizes in pixels, read once from an activity; -1 until init has run.
 */
public class ScreenUtil {
    public static int DisplayWidth = -1;
    public static int DisplayHeight = -1;
    public static int NavigationBarHeight = -1;
    /** Screen height less the status bar. */
    public static int NoBarHeight = -1;

    public static void init(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        DisplayWidth = metrics.widthPixels;
        DisplayHeight = metrics.heightPixels;
        // Both bar heights come from the framework's own dimen resources, looked up by name, and a
        // missing name counts as 0. For example, a height of 1920 with a status bar of 63 gives
        // NoBarHeight 1857.
        NavigationBarHeight = dimen(activity, "navigation_bar_height");
        NoBarHeight = DisplayHeight - dimen(activity, "status_bar_height");
    }

    private static int dimen(Activity activity, String name) {
        int id = activity.getResources().getIdentifier(name, "dimen", "android");
        // getIdentifier returns 0 when no resource matches, which is why only a positive id is
        // used.
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
