// Stand-in for material-calendarview (com.prolificinteractive.materialcalendarview.OnDateSelectedListener): told of each day tapped on or off.
package com.prolificinteractive.materialcalendarview;

import android.support.annotation.NonNull;

public interface OnDateSelectedListener {
    void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected);
}
