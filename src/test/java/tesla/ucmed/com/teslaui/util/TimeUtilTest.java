/*
 * Robolectric test of TimeUtil's two formatters, which take a Unix time in seconds. getTimeStr is
 * expected to give the clock time for today, 昨天 for yesterday, month and day for earlier this
 * year, and the full date for older or future times. getChatTimeStr adds the clock time to the day
 * forms. Both give an empty string for 0. Test instants are placed relative to local midnight so
 * each falls clearly inside its day. Expected clock strings come from SimpleDateFormat in the
 * default zone, which is also the zone Calendar uses.
 */
package tesla.ucmed.com.teslaui.util;

import static org.junit.Assert.assertEquals;

import com.taobao.weex.InitConfig;
import com.taobao.weex.WXSDKEngine;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TimeUtilTest {

    /**
     * Integer division drops the milliseconds, because TimeUtil takes whole seconds.
     */
    private static long seconds(Calendar c) {
        return c.getTimeInMillis() / 1000;
    }

    private static String format(String pattern, Calendar c) {
        // The instant goes through seconds and back, so the expected text is built from the same
        // truncated time that TimeUtil receives.
        return new SimpleDateFormat(pattern).format(new Date(seconds(c) * 1000));
    }

    @Test
    public void timesReadAsTodayYesterdayThisYearOrOlder() {
        // The Weex SDK is initialized before any TimeUtil call.
        WXSDKEngine.initialize(RuntimeEnvironment.getApplication(), new InitConfig.Builder().build());
        // Local midnight today is the boundary from which the today, yesterday and earlier cases
        // are placed.
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);

        Calendar today = (Calendar) midnight.clone();
        // 00:00:01 today is the earliest instant that still counts as today.
        today.add(Calendar.SECOND, 1);
        assertEquals(format("HH:mm", today), TimeUtil.getTimeStr(seconds(today)));
        assertEquals(format("HH:mm", today), TimeUtil.getChatTimeStr(seconds(today)));

        Calendar yesterday = (Calendar) midnight.clone();
        // 22:00 of the previous day, two hours before midnight, so it is well inside yesterday.
        yesterday.add(Calendar.HOUR_OF_DAY, -2);
        assertEquals("昨天", TimeUtil.getTimeStr(seconds(yesterday)));
        assertEquals("昨天 " + format("HH:mm", yesterday), TimeUtil.getChatTimeStr(seconds(yesterday)));

        // the first of January of this year, unless that is today or yesterday; then the year before
        Calendar earlier = (Calendar) midnight.clone();
        earlier.set(Calendar.DAY_OF_YEAR, 1);
        earlier.set(Calendar.HOUR_OF_DAY, 9);
        // For example, on 2 January the day of year is 2, and 1 January 09:00 would read as
        // yesterday rather than as "1月1日", so the check is skipped.
        if (midnight.get(Calendar.DAY_OF_YEAR) > 2) {
            assertEquals("1月1日", TimeUtil.getTimeStr(seconds(earlier)));
            assertEquals("1月1日 09:00", TimeUtil.getChatTimeStr(seconds(earlier)));
        }
        // Going three days back from 1 January 09:00 always lands on 29 December 09:00 of the
        // previous year, whatever today is.
        earlier.add(Calendar.DATE, -3);
        // The year is read after the add, so it is the previous year, which the full-date form
        // must show.
        String year = earlier.get(Calendar.YEAR) + "年12月29日";
        assertEquals(year, TimeUtil.getTimeStr(seconds(earlier)));
        assertEquals(year + " 09:00", TimeUtil.getChatTimeStr(seconds(earlier)));

        Calendar later = Calendar.getInstance();
        // Tomorrow at this time is in the future; it is expected to get the full-date form rather
        // than a clock time.
        later.add(Calendar.DATE, 1);
        assertEquals(format("yyyy年MM月dd日", later), TimeUtil.getTimeStr(seconds(later)));
        // Zero is treated as no time and must give an empty string rather than a 1970 date.
        assertEquals("", TimeUtil.getTimeStr(0));
        assertEquals("", TimeUtil.getChatTimeStr(0));
    }
}
