/*
 * Shows the date-time picker's wheels inline on a page and reads them from the activity by id.
 * page builds the node for one picker type at a fixed 600 by 400 size. The date type hides the
 * hour wheel and the right top bar, starts on today and sends one change during render. Turning
 * the day wheel sends a second change whose interval1970 is local midnight of that day in
 * milliseconds. The time type hides the year wheel and shows the minute wheel.
 */
package tesla.lanrelor.com.teslaui.Components;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.bigkoo.pickerview.lib.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Map;

import tesla.lanrelor.com.teslaui.R;

/** "tsl-datepicker": inline wheels on a page, change events with interval1970. */
@RunWith(RobolectricTestRunner.class)
public class WXBFDateTimePickerWheelTest {

    private static FormControlPage page(String type) {
        return new FormControlPage("tsl-datepicker", WXBFDateTimePickerWheel.class,
                "{'type':'tsl-datepicker','ref':'d','attr':{'type':'" + type + "'},'style':{'width':600,'height':400},'event':['change']}");
    }

    @Test
    public void dateWheelsStartTodayAndReportTheDayTurnedTo() {
        FormControlPage page = page("date");
        Calendar now = Calendar.getInstance();
        // This change arrives during rendering, before any wheel is turned.
        Map<String, Object> first = page.last("change");
        assertEquals(now.get(Calendar.YEAR), first.get("year"));
        // Calendar months are zero-based, while the event's month is one-based.
        assertEquals(now.get(Calendar.MONTH) + 1, first.get("month"));
        assertEquals(now.get(Calendar.DAY_OF_MONTH), first.get("day"));
        assertEquals(View.GONE, page.activity.findViewById(R.id.hour).getVisibility());
        assertEquals(View.GONE, page.activity.findViewById(R.id.topbarR).getVisibility());
        assertEquals(570, page.activity.findViewById(R.id.timepicker).getLayoutParams().width);

        WheelView day = (WheelView) page.activity.findViewById(R.id.day);
        // Moves the day wheel one item on, wrapping from the last item to the first, so the turn
        // always changes the day.
        FormControlWheel.turn(day, (day.getCurrentItem() + 1) % day.getAdapter().getItemsCount());
        Map<String, Object> turned = page.last("change");
        assertEquals(2, page.count("change"));
        // Wheel items are zero-based and day numbers one-based, so item 0 is day 1.
        assertEquals(day.getCurrentItem() + 1, turned.get("day"));
        // A GregorianCalendar built from those fields in the default zone is that day's local
        // midnight; the month is turned back to zero-based first.
        long midnight = new GregorianCalendar((Integer) turned.get("year"), (Integer) turned.get("month") - 1,
                (Integer) turned.get("day")).getTimeInMillis();
        assertEquals(midnight, turned.get("interval1970"));
        page.<WXBFDateTimePickerWheel>component("d").setOnchange("2020-03-04");
        // setOnchange takes a yyyy-MM-dd string, and 2020-03-04 becomes month index 2, day 4.
        assertEquals(new GregorianCalendar(2020, 2, 4).getTimeInMillis(), page.last("change").get("interval1970"));
    }

    @Test
    public void timeTypeShowsHoursAndMinutesOnly() {
        FormControlPage page = page("time");
        assertEquals(View.GONE, page.activity.findViewById(R.id.year).getVisibility());
        assertEquals(View.VISIBLE, page.activity.findViewById(R.id.min).getVisibility());
        FormControlWheel.turn((WheelView) page.activity.findViewById(R.id.min), 0);
        // The minute is reported as minter and equals the minute wheel's item index.
        assertEquals(((WheelView) page.activity.findViewById(R.id.min)).getCurrentItem(), page.last("change").get("minter"));
    }
}
