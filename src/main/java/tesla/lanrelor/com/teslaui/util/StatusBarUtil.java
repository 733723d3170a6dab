/*
 * Sets or clears the light-status-bar flag on the window's decor view. Setting it draws the icons
 * dark and clearing it draws them light.
 */
package tesla.lanrelor.com.teslaui.util;

import android.app.Activity;
import android.view.View;

/**
 * Status bar icon colour: dark icons on a light bar, or light icons on a dark bar.
 */
public class StatusBarUtil {

    public static void StatusBarLightMode(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // OR-ing onto the current flags, and AND-ing with the complement below, leaves every other
        // system UI flag as it was.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public static void StatusBarDarkMode(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
