/*
 * Calls the common module's add and show1 from a page on a plain activity and checks the answer
 * and the view added.
 */
package tesla.lanrelor.com.teslaui.Modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.ViewGroup;

import com.taobao.weex.WXSDKEngine;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tesla.lanrelor.com.teslaui.R;

@RunWith(RobolectricTestRunner.class)
public class commonModuleTest {

    @Test
    public void addsOneAndShowsTheCalendarOverlay() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WXSDKEngine.registerModule("common", commonModule.class);
        JsPage page = new JsPage(activity);
        page.call("common", "add", 41, "sum");
        // add answers 41 + 1 = 42 under the key "oo".
        assertEquals(42, ((Map) page.last("sum")).get("oo"));

        ViewGroup content = activity.findViewById(android.R.id.content);
        int before = content.getChildCount();
        page.call("common", "show1");
        // show1 appends exactly one child to the content frame, at the old child count, and that
        // child holds the calendar view.
        assertEquals(before + 1, content.getChildCount());
        assertNotNull(content.getChildAt(before).findViewById(R.id.calendarView));
    }
}
