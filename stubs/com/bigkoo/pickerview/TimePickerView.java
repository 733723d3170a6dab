// Stand-in for Android-PickerView as the project forked it (com.bigkoo.pickerview.TimePickerView): the picker kinds (Type).
package com.bigkoo.pickerview;

public class TimePickerView {
    /** Which wheels a time picker shows. */
    public enum Type {
        ALL, YEAR_MONTH_DAY, HOURS_MINS, MONTH_DAY_HOUR_MIN, YEAR_MONTH, YEAR, MONTH, DAY, HOURS, MINS
    }
}
