// Stand-in for com.bigkoo.pickerview.view.WheelTime of Android-PickerView as the project modified it (not served):
// the year/month/day/hour/minute wheels of a time picker view; every change goes to LinsterGetTime.
package com.bigkoo.pickerview.view;

import android.view.View;

import com.bigkoo.pickerview.R;
import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.adapter.NumericWheelAdapter;
import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.listener.OnItemSelectedListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class WheelTime {
    private final View view;
    private final WheelView wv_year;
    private final WheelView wv_month;
    private final WheelView wv_day;
    private final WheelView wv_hours;
    private final WheelView wv_mins;
    private final TimePickerView.Type type;
    private int startYear = 1990;
    private int endYear = 2100;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public WheelTime(View view, TimePickerView.Type type) {
        this.view = view;
        this.type = type;
        wv_year = (WheelView) view.findViewById(R.id.year);
        wv_month = (WheelView) view.findViewById(R.id.month);
        wv_day = (WheelView) view.findViewById(R.id.day);
        wv_hours = (WheelView) view.findViewById(R.id.hour);
        wv_mins = (WheelView) view.findViewById(R.id.min);
        OnItemSelectedListener changed = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                updateDays();
                LinsterGetTime(getTimeMap());
            }
        };
        for (WheelView wheel : new WheelView[]{wv_year, wv_month, wv_day, wv_hours, wv_mins}) {
            wheel.setOnItemSelectedListener(changed);
        }
    }

    public View getView() {
        return view;
    }

    /** Shows the wheels of the type, preset to the date; month counts from 0. */
    public void setPicker(int year, int month, int day, int h, int m) {
        wv_year.setAdapter(new NumericWheelAdapter(startYear, endYear));
        wv_year.setCurrentItem(Math.max(0, Math.min(year, endYear) - startYear));
        wv_month.setAdapter(new NumericWheelAdapter(1, 12));
        wv_month.setCurrentItem(month);
        updateDays();
        wv_day.setCurrentItem(day - 1);
        wv_hours.setAdapter(new NumericWheelAdapter(0, 23));
        wv_hours.setCurrentItem(h);
        wv_mins.setAdapter(new NumericWheelAdapter(0, 59));
        wv_mins.setCurrentItem(m);
        boolean all = type == TimePickerView.Type.ALL;
        show(wv_year, all || type == TimePickerView.Type.YEAR_MONTH_DAY || type == TimePickerView.Type.YEAR_MONTH || type == TimePickerView.Type.YEAR);
        show(wv_month, all || type == TimePickerView.Type.YEAR_MONTH_DAY || type == TimePickerView.Type.MONTH_DAY_HOUR_MIN
                || type == TimePickerView.Type.YEAR_MONTH || type == TimePickerView.Type.MONTH);
        show(wv_day, all || type == TimePickerView.Type.YEAR_MONTH_DAY || type == TimePickerView.Type.MONTH_DAY_HOUR_MIN
                || type == TimePickerView.Type.DAY);
        show(wv_hours, all || type == TimePickerView.Type.HOURS_MINS || type == TimePickerView.Type.MONTH_DAY_HOUR_MIN
                || type == TimePickerView.Type.HOURS);
        show(wv_mins, all || type == TimePickerView.Type.HOURS_MINS || type == TimePickerView.Type.MONTH_DAY_HOUR_MIN
                || type == TimePickerView.Type.MINS);
    }

    private static void show(View wheel, boolean visible) {
        wheel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** The day wheel holds the days of the chosen month. */
    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(startYear + wv_year.getCurrentItem(), wv_month.getCurrentItem(), 1);
        wv_day.setAdapter(new NumericWheelAdapter(1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
    }

    public void setCyclic(boolean cyclic) {
        for (WheelView wheel : new WheelView[]{wv_year, wv_month, wv_day, wv_hours, wv_mins}) {
            wheel.setCyclic(cyclic);
        }
    }

    public void setStartYear(int startYear) {
        int year = this.startYear + wv_year.getCurrentItem();
        this.startYear = startYear;
        wv_year.setAdapter(new NumericWheelAdapter(startYear, endYear));
        wv_year.setCurrentItem(year - startYear);
    }

    public void setEndYear(int endYear) {
        this.endYear = endYear;
        int year = startYear + wv_year.getCurrentItem();
        wv_year.setAdapter(new NumericWheelAdapter(startYear, endYear));
        wv_year.setCurrentItem(Math.min(year, endYear) - startYear);
    }

    public void setDateFormat(SimpleDateFormat dateFormat) {
        this.dateFormat = dateFormat;
    }

    /** The chosen date and time as a Calendar. */
    public Calendar getCalendar() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(startYear + wv_year.getCurrentItem(), wv_month.getCurrentItem(), wv_day.getCurrentItem() + 1,
                wv_hours.getCurrentItem(), wv_mins.getCurrentItem());
        return calendar;
    }

    /** The chosen date and time in the date format. */
    public String getTime() {
        return dateFormat.format(getCalendar().getTime());
    }

    /** The chosen values: year, month (from 1), day, hour and "minter" (minute). */
    public Map<String, Object> getTimeMap() {
        Calendar calendar = getCalendar();
        Map<String, Object> map = new HashMap<>();
        map.put("year", calendar.get(Calendar.YEAR));
        map.put("month", calendar.get(Calendar.MONTH) + 1);
        map.put("day", calendar.get(Calendar.DAY_OF_MONTH));
        map.put("hour", calendar.get(Calendar.HOUR_OF_DAY));
        map.put("minter", calendar.get(Calendar.MINUTE));
        return map;
    }

    /** Called with getTimeMap() on every change of a wheel. */
    public void LinsterGetTime(Map getTime) {
    }
}
