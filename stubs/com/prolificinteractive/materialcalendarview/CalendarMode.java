// Stand-in for com.prolificinteractive.materialcalendarview.CalendarMode of material-calendarview (not served):
// a month grid or a single week row.
package com.prolificinteractive.materialcalendarview;

public enum CalendarMode {
    MONTHS(6), WEEKS(1);

    final int visibleWeeksCount;

    CalendarMode(int visibleWeeksCount) {
        this.visibleWeeksCount = visibleWeeksCount;
    }
}
