// Stand-in for com.prolificinteractive.materialcalendarview.OnDateSelectedListener of material-calendarview (not served).
package com.prolificinteractive.materialcalendarview;

public interface OnDateSelectedListener {
    void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected);
}
