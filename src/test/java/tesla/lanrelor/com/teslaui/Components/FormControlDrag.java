package tesla.lanrelor.com.teslaui.Components;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/** A finger dragged vertically over a view (a wheel turns by it). */
public final class FormControlDrag {
    private FormControlDrag() {
    }

    public static void drag(View view, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = 5;
        float y = 200;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y + dy, 0));
    }
}
