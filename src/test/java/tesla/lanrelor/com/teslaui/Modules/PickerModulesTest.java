/*
 * Exercises the time picker and calendar modules as a page calls them, on a plain Robolectric
 * activity. setUp registers both modules and wraps the activity in a JsPage; call() invokes a
 * module method, and last() returns the latest answer for a callback name. Time picker tests drive
 * the wheels and buttons by view id. Calendar tests idle the main looper so the dialog fragment
 * shows, click days found by their CalendarDay tags and read the answer after commit.
 */
package tesla.lanrelor.com.teslaui.Modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Looper;
import android.view.View;

import com.bigkoo.pickerview.lib.WheelView;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.bridge.SimpleJSCallback;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tesla.lanrelor.com.teslaui.R;

/** BFCallTimePicker and TSLCalendar as a page calls them. */
@RunWith(RobolectricTestRunner.class)
public class PickerModulesTest {
    private Activity activity;
    private JsPage page;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        WXSDKEngine.registerModule("timePicker", BFCallTimePicker.class);
        WXSDKEngine.registerModule("TSLCalendar", TSLCalendarModule.class);
        page = new JsPage(activity);
    }

    @Test
    public void timePickerAnswersTheChosenDateInItsFormat() {
        // The arguments are the start date, its pattern, which wheels to show and the callback
        // name; year-month-day hides the hour wheel.
        page.call("timePicker", "call", "2020-05-06 08:30", "yyyy-MM-dd HH:mm", "YEAR_MONTH_DAY", "t");
        assertEquals(View.GONE, activity.findViewById(R.id.hour).getVisibility());
        ((WheelView) activity.findViewById(R.id.day)).setCurrentItem(9);
        // Item 9 is the tenth day, so May 6 becomes May 10, and the answer comes back in 年月日 form
        // rather than the pattern passed; submitting also removes the picker's views.
        activity.findViewById(R.id.btnSubmit).performClick();
        assertEquals("2020年05月10日", ((Map) page.last("t")).get("time"));
        assertNull(activity.findViewById(R.id.btnSubmit));
    }

    @Test
    public void timePickerUnknownTypeShowsAllWheelsAndCancelAnswersNothing() {
        // An unparsable date and an unknown type still open the picker with every wheel shown, and
        // cancel closes it without answering.
        page.call("timePicker", "call", "bad", "yyyy-MM-dd", "SECONDS", "t");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.min).getVisibility());
        activity.findViewById(R.id.btnCancel).performClick();
        assertNull(page.last("t"));
        assertNull(activity.findViewById(R.id.btnSubmit));
    }

    /**
     * Days of the current month, so days 1 to 5 exist whatever month the test runs in.
     */
    private static String day(int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }

    private static void click(View calendar, String date) throws Exception {
        calendar.findViewWithTag(CalendarDay.from(new SimpleDateFormat("yyyy-MM-dd").parse(date))).performClick();
    }

    @Test
    public void calendarAnswersTheSelectedDates() throws Exception {
        page.call("TSLCalendar", "show", "{\"allowsMultipleSelection\":true,\"value\":[\"" + day(1) + "\"],"
                + "\"subTitles\":{\"" + day(3) + "\":\"clinic\"}}", "c");
        // The dialog is committed through the fragment manager, so the looper must run before the
        // fragment and its view can be found.
        shadowOf(Looper.getMainLooper()).idle();
        View view = ((DialogFragment) activity.getFragmentManager().findFragmentByTag("SimpleCalendarDialogFragment")).getView();
        MaterialCalendarView calendar = (MaterialCalendarView) view.findViewById(R.id.calendarView);
        // A day with a subtitle shows its number, then the subtitle on a second line.
        assertEquals("3\nclinic", ((android.widget.TextView) calendar.findViewWithTag(CalendarDay.from(
                new SimpleDateFormat("yyyy-MM-dd").parse(day(3))))).getText().toString());
        click(calendar, day(2));
        view.findViewById(R.id.dc_commit).performClick();
        // In multiple selection the preset day 1 stays chosen, so the answer is a JSON array
        // string holding day 1 then day 2.
        assertEquals("[\"" + day(1) + "\",\"" + day(2) + "\"]", ((Map) page.last("c")).get("selectedDate"));
    }

    @Test
    public void calendarWithoutSelectionAnswersEmptyAndKeepsOutsideMinMax() throws Exception {
        page.call("TSLCalendar", "show", "{\"minDate\":\"" + day(2) + "\",\"maxDate\":\"" + day(3) + "\"}", "c");
        shadowOf(Looper.getMainLooper()).idle();
        View view = ((DialogFragment) activity.getFragmentManager().findFragmentByTag("SimpleCalendarDialogFragment")).getView();
        // Day 1 lies before minDate and is disabled, and committing with nothing chosen answers an
        // empty map.
        assertEquals(false, view.findViewById(R.id.calendarView).findViewWithTag(CalendarDay.from(
                new SimpleDateFormat("yyyy-MM-dd").parse(day(1)))).isEnabled());
        view.findViewById(R.id.dc_commit).performClick();
        assertEquals(0, ((Map) page.last("c")).size());
    }

    @Test
    public void calendarDialogOfARecreatedActivityCloses() {
        org.robolectric.android.controller.ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        new JsPage(screen.get()).call("TSLCalendar", "show", "{}", "c");
        shadowOf(Looper.getMainLooper()).idle();
        screen.recreate(); // as on rotation: the page that asked is gone
        shadowOf(Looper.getMainLooper()).idle();
        // The recreated activity holds no calendar fragment, so the dialog is not restored.
        assertNull(screen.get().getFragmentManager().findFragmentByTag("SimpleCalendarDialogFragment"));
    }

    @Test
    public void overlayCalendarBelowApi23SlidesInOverTheContent() throws Exception {
        TSLCalendarDModule overlay = new TSLCalendarDModule().setInstance(page.instance);
        // The overlay module is bound straight to the page's instance; clicking day 5 replaces the
        // preset day 4, so only day 5 comes back.
        overlay.show("{\"value\":[\"" + day(4) + "\"]}", new SimpleJSCallback(page.instance.getInstanceId(), "d"));
        View commit = activity.findViewById(R.id.dc_commit);
        click(activity.findViewById(R.id.calendarView), day(5));
        commit.performClick();
        assertEquals("[\"" + day(5) + "\"]", ((Map) page.last("d")).get("selectedDate"));
        // Idling one second lets the overlay finish closing before it is shown again.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // opened again and committed without a choice: nothing from the last time
        overlay.show("", new SimpleJSCallback(page.instance.getInstanceId(), "e"));
        activity.findViewById(R.id.dc_commit).performClick();
        assertEquals(0, ((Map) page.last("e")).size());
    }
}
