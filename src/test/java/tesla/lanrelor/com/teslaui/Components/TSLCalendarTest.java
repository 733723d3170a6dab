/*
 * Puts a "tsl-calendarview" on a page and checks it through the MaterialCalendarView it shows.
 * Every test date is built from the current month, so the days used appear on the page the
 * calendar opens with. dayCell searches the view tree depth-first for the text view whose first
 * line is a day number, since a cell with a subtitle shows it on a second line. selected formats
 * the calendar's selected dates as yyyy-MM-dd strings. One test covers month scope with multiple
 * selection, min/max bounds and subtitles; the other covers the default week scope with single
 * selection.
 */
package tesla.lanrelor.com.teslaui.Components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import tesla.lanrelor.com.teslaui.R;

/** "tsl-calendarview" on a page. */
@RunWith(RobolectricTestRunner.class)
public class TSLCalendarTest {
    /**
     * Taken from the clock when the test object is created. Appending "-dd" gives dates in the
     * month the calendar shows first.
     */
    private final String month = new SimpleDateFormat("yyyy-MM").format(Calendar.getInstance().getTime());

    private static TextView dayCell(View view, String day) {
        // Only the text before the first newline is compared, so "6\nClinic" matches the day "6".
        if (view instanceof TextView && ((TextView) view).getText().toString().split("\n")[0].equals(day)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Children are searched in index order and the first match wins, so if a number
                // appears in more than one cell, the earlier one is returned.
                TextView found = dayCell(((ViewGroup) view).getChildAt(i), day);
                if (found != null) {
                    return found;
                }
            }
        }
        // null when no cell matches. Callers dereference the result directly, so a missing day
        // fails the test with a NullPointerException.
        return null;
    }

    private static List<String> selected(MaterialCalendarView view) {
        List<String> days = new ArrayList<>();
        for (CalendarDay day : view.getSelectedDates()) {
            days.add(new SimpleDateFormat("yyyy-MM-dd").format(day.getDate()));
        }
        return days;
    }

    @Test
    public void monthWithMultipleSelectionBoundsAndSubtitles() {
        // Single quotes are swapped for double quotes so fastjson parses standard JSON before the
        // month-dependent attrs are added to the node.
        JSONObject node = JSON.parseObject("{'type':'tsl-calendarview','ref':'c','attr':{'allowsmultipleselection':'true','scope':'month'},'event':['selected']}".replace('\'', '"'));
        JSONObject attr = node.getJSONObject("attr");
        // value is a JSON array string of two dates, and both start out selected.
        attr.put("value", "[\"" + month + "-05\",\"" + month + "-07\"]");
        attr.put("mindate", month + "-02");
        attr.put("maxdate", month + "-28");
        // subtitles maps a date string to text shown under that day's number.
        attr.put("subtitles", JSON.parseObject("{\"" + month + "-06\":\"Clinic\"}"));
        FormControlPage page = new FormControlPage("tsl-calendarview", TSLCalendar.class, node.toJSONString());
        MaterialCalendarView calendar = (MaterialCalendarView) page.activity.findViewById(R.id.calendarView);
        assertEquals(List.of(month + "-05", month + "-07"), selected(calendar));
        assertEquals("6\nClinic", dayCell(calendar, "6").getText().toString());

        // Day 1 falls before mindate, day 2, so its cell is disabled.
        assertFalse("before mindate", dayCell(calendar, "1").isEnabled());
        dayCell(calendar, "10").performClick();
        // Clicking day 10 adds to the existing selection, and the selected event lists all three
        // dates in order.
        assertEquals(List.of(month + "-05", month + "-07", month + "-10"), page.last("selected").get("value"));
    }

    @Test
    public void weekWithSingleSelectionKeepsOneDay() {
        FormControlPage page = new FormControlPage("tsl-calendarview", TSLCalendar.class,
                "{'type':'tsl-calendarview','ref':'c','style':{'selectionColor':'#ff0000'},'event':['selected']}");
        MaterialCalendarView calendar = (MaterialCalendarView) page.activity.findViewById(R.id.calendarView);
        Calendar day = Calendar.getInstance();
        // Setting Sunday moves within the current week. Adding one day gives a second, adjacent
        // day that the week view also shows.
        day.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        String first = String.valueOf(day.get(Calendar.DAY_OF_MONTH));
        day.add(Calendar.DAY_OF_MONTH, 1);
        String second = String.valueOf(day.get(Calendar.DAY_OF_MONTH));
        assertNotNull(dayCell(calendar, first));
        dayCell(calendar, first).performClick();
        // With single selection the second click replaces the first, so the event lists only the
        // second day and the calendar holds one date.
        dayCell(calendar, second).performClick();
        assertEquals(List.of(new SimpleDateFormat("yyyy-MM-dd").format(day.getTime())), page.last("selected").get("value"));
        assertEquals(1, calendar.getSelectedDates().size());
    }
}
