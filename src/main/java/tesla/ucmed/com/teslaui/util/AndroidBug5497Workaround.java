/*
 * Watches global layout of the activity's content view and sets its height to the visible frame
 * while a keyboard covers much of the screen.
 */
package tesla.ucmed.com.teslaui.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Shrinks a full-screen activity's content to the visible area while the keyboard shows.
 */
public class AndroidBug5497Workaround {
    private final View content;
    private int usableHeightPrevious;

    /**
     * The registered listener keeps the new object alive, so nothing needs to hold the result.
     */
    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout frame = (FrameLayout) activity.findViewById(android.R.id.content);
        content = frame.getChildAt(0);
        content.getViewTreeObserver().addOnGlobalLayoutListener(this::resize);
    }

    private void resize() {
        Rect visible = new Rect();
        content.getWindowVisibleDisplayFrame(visible);
        int usableHeight = visible.bottom - visible.top;
        // requestLayout fires global layout again, and comparing with the last height stops the
        // loop. The previous height starts at 0, so the first pass always applies.
        if (usableHeight != usableHeightPrevious) {
            ViewGroup.LayoutParams params = content.getLayoutParams();
            int fullHeight = content.getRootView().getHeight();
            // Example: with a root of 1920 and a usable height of 1000, the 920 hidden exceeds
            // 480, so the height becomes 1000. A usable height of 1850 hides only 70, so the
            // height is MATCH_PARENT.
            params.height = fullHeight - usableHeight > fullHeight / 4 ? usableHeight : ViewGroup.LayoutParams.MATCH_PARENT;
            content.requestLayout();
            usableHeightPrevious = usableHeight;
        }
    }
}
