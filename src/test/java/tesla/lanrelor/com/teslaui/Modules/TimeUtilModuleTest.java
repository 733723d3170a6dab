/*
 * Formats a seconds timestamp through the timeutil module: getTimeStr gives the date,
 * getChatTimeStr the date with hours and minutes, and zero gives an empty string.
 */
package tesla.lanrelor.com.teslaui.Modules;

import static org.junit.Assert.assertEquals;

import com.taobao.weex.InitConfig;
import com.taobao.weex.WXSDKEngine;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TimeUtilModuleTest {

    @Test
    public void formatsSecondsTimestamps() throws Exception {
        WXSDKEngine.initialize(RuntimeEnvironment.getApplication(), new InitConfig.Builder().build());
        WXSDKEngine.registerModule("timeutil", TimeUtilModule.class);
        JsPage page = new JsPage(RuntimeEnvironment.getApplication());
        Calendar time = Calendar.getInstance();
        time.set(2001, Calendar.FEBRUARY, 3, 4, 5);
        // Dividing by 1000 gives the seconds the module takes; the seconds the Calendar keeps from
        // the current clock don't reach the minute-level output.
        long seconds = time.getTimeInMillis() / 1000;
        page.call("timeutil", "getTimeStr", seconds, "t");
        assertEquals("2001年02月03日", page.last("t"));
        page.call("timeutil", "getChatTimeStr", seconds, "c");
        assertEquals("2001年02月03日 04:05", page.last("c"));
        page.call("timeutil", "getTimeStr", 0, "none");
        assertEquals("", page.last("none"));
    }
}
