// Stand-in for material-calendarview (com.prolificinteractive.materialcalendarview.CalendarMode): a page is a month or a week.
package com.prolificinteractive.materialcalendarview;

public enum CalendarMode {
    MONTHS, WEEKS
}
