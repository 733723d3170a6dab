// Stand-in for material-calendarview (com.prolificinteractive.materialcalendarview.OnRangeSelectedListener): told of a range of days selected.
package com.prolificinteractive.materialcalendarview;

import android.support.annotation.NonNull;

import java.util.List;

public interface OnRangeSelectedListener {
    void onRangeSelected(@NonNull MaterialCalendarView widget, @NonNull List<CalendarDay> dates);
}
