/*
 * Sets the window's status bar colour; setStatusBarColor takes effect only with the translucent
 * flag cleared and the draws-system-bar-backgrounds flag set, hence the two flag calls first.
 */
package tesla.ucmed.com.teslaui.util;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Paints the status bar in the page's colour.
 */
public class ImmergeUtils {

    public static void immerge(Activity activity, int color) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }
}
