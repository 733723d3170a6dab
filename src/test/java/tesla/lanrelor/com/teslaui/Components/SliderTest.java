/*
 * Exercises the horizontal pagers "tsl-scrollpage" (WXSlider) and "tsl-hscroll" (WXHScrollView),
 * each rendered with three full-width pages. Tests drive the inner PagerHScrollView, found by the
 * id phsv, with synthetic touches. settle then advances the main looper and calls computeScroll,
 * so any smooth scroll has finished before the offset is read. Both types must page by an "index"
 * prop, snap back to the current page after a short drag, and move one page on a longer swipe. The
 * tap test checks that a tap leaves the page where it is. Change events carry the page index.
 */
package tesla.lanrelor.com.teslaui.Components;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.taobao.weex.WXSDKEngine;

import java.time.Duration;
import java.util.Collections;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tesla.lanrelor.com.teslaui.Components.slider.PagerHScrollView;
import tesla.lanrelor.com.teslaui.Components.slider.WXHScrollView;
import tesla.lanrelor.com.teslaui.Components.slider.WXSlider;
import tesla.lanrelor.com.teslaui.R;

@RunWith(RobolectricTestRunner.class)
public class SliderTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        WXSDKEngine.registerComponent("tsl-scrollpage", WXSlider.class, true);
        WXSDKEngine.registerComponent("tsl-hscroll", WXHScrollView.class);
    }

    /**
     * Builds a single-pointer event at the given x and y 10 and sends it straight through
     * dispatchTouchEvent, so down, move and up each need their own call.
     */
    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 10, 0));
    }

    /** Lets a smooth scroll run to its end. */
    private static int settle(PagerHScrollView pager) {
        // Twenty 100 ms steps give two simulated seconds. computeScroll is called after each step
        // to move the scroll position to the new time.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            pager.computeScroll();
        }
        return pager.getScrollX();
    }

    @Test
    public void pagesByIndexAndBySwipeAndSnapsBackToTheCurrentPage() throws Exception {
        // Both registered types run the same scenario, so they must behave alike.
        for (String type : new String[]{"tsl-scrollpage", "tsl-hscroll"}) {
            // Each page asks for width 750, and the assertion below expects the pager's page width
            // to be the full screen width in pixels.
            String page3 = "{'type':'div','style':{'width':750,'height':200}}";
            RenderedPage page = new RenderedPage(activity).render("{'type':'div','children':[{'type':'" + type + "','ref':'s','event':['change'],"
                    + "'style':{'width':750,'height':200},'children':[" + page3 + "," + page3 + "," + page3 + "]}]}");
            WXHScrollView slider = page.component("s");
            PagerHScrollView pager = slider.getHostView().findViewById(R.id.phsv);
            int width = pager.realWidth;
            assertEquals(activity.getResources().getDisplayMetrics().widthPixels, width);

            // Index 2 is the last of three pages, so the pager should settle at two page widths.
            slider.updateProperties(Collections.<String, Object>singletonMap("index", 2));
            assertEquals(2 * width, settle(pager));

            // Releasing 40 px short of page 2, with no drag distance in the touch stream, must
            // snap back to page 2 rather than move to page 1.
            pager.scrollTo(2 * width - 40, 0); // let go after a short drag
            touch(pager, MotionEvent.ACTION_UP, 0);
            assertEquals(2 * width, settle(pager));
            // After the snap the change event still names index 2.
            Map<String, Object> change = page.await("s", "change");
            assertEquals(2, change.get("index"));

            touch(pager, MotionEvent.ACTION_DOWN, 100);
            touch(pager, MotionEvent.ACTION_MOVE, 100);
            // Down and move at x 100, then up at x 300, is a 200 px drag to the right, which from
            // page 2 moves back one page to index 1.
            touch(pager, MotionEvent.ACTION_UP, 300);
            assertEquals(width, settle(pager));
            // params holds event params in arrival order, so the last entry is the latest change.
            assertEquals(1, page.params.get(page.params.size() - 1).get("index"));
        }
    }

    @Test
    public void aTapLeavesThePageWhereItIs() {
        String page3 = "{'type':'div','style':{'width':750,'height':200}}";
        RenderedPage page = new RenderedPage(activity).render("{'type':'div','children':[{'type':'tsl-scrollpage','ref':'s','event':['change'],"
                + "'style':{'width':750,'height':200},'children':[" + page3 + "," + page3 + "," + page3 + "]}]}");
        WXHScrollView slider = page.component("s");
        PagerHScrollView pager = slider.getHostView().findViewById(R.id.phsv);
        slider.updateProperties(Collections.<String, Object>singletonMap("index", 1));
        assertEquals(pager.realWidth, settle(pager));
        touch(pager, MotionEvent.ACTION_DOWN, 100);
        // Down and up at the same x is a tap with no drag, so the pager stays on page 1 and the
        // last change still names index 1.
        touch(pager, MotionEvent.ACTION_UP, 100);
        assertEquals(pager.realWidth, settle(pager));
        assertEquals(1, page.params.get(page.params.size() - 1).get("index"));
    }
}
