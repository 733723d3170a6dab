// Stand-in for Android-PickerView as the project forked it (com.bigkoo.pickerview.view.WheelTime): the year/month/day/hour/minute wheels
// (ids year, month, day, hour, min) inside a time picker's view; every wheel change is handed to LinsterGetTime.
package com.bigkoo.pickerview.view;

import android.view.View;

import com.bigkoo.pickerview.R;
import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.listener.OnItemSelectedListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class WheelTime {
    public static final int DEFAULT_START_YEAR = 1990;
    public static final int DEFAULT_END_YEAR = 2100;

    private final TimePickerView.Type type;
    private final WheelView wv_year;
    private final WheelView wv_month;
    private final WheelView wv_day;
    private final WheelView wv_hours;
    private final WheelView wv_mins;
    private int startYear = DEFAULT_START_YEAR;
    private int endYear = DEFAULT_END_YEAR;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public WheelTime(View view, TimePickerView.Type type) {
        this.type = type;
        wv_year = (WheelView) view.findViewById(R.id.year);
        wv_month = (WheelView) view.findViewById(R.id.month);
        wv_day = (WheelView) view.findViewById(R.id.day);
        wv_hours = (WheelView) view.findViewById(R.id.hour);
        wv_mins = (WheelView) view.findViewById(R.id.min);
    }

    /** Every wheel change ends here with {year, month (1-12), day, hour, minter}; a subclass takes it. */
    public void LinsterGetTime(Map getTime) {
    }

    private static ArrayList<Integer> range(int from, int to) {
        ArrayList<Integer> items = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            items.add(i);
        }
        return items;
    }

    /** month is 0-based (Calendar.MONTH). */
    public void setPicker(int year, int month, int day, int h, int m) {
        OnItemSelectedListener changed = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                LinsterGetTime(getTimeMap());
            }
        };
        OnItemSelectedListener monthChanged = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                setDays();
                LinsterGetTime(getTimeMap());
            }
        };
        wv_year.setAdapter(new ArrayWheelAdapter<>(range(startYear, endYear)));
        wv_year.setCurrentItem(year - startYear);
        wv_year.setOnItemSelectedListener(monthChanged);
        wv_month.setAdapter(new ArrayWheelAdapter<>(range(1, 12)));
        wv_month.setCurrentItem(month);
        wv_month.setOnItemSelectedListener(monthChanged);
        setDays();
        wv_day.setCurrentItem(day - 1);
        wv_day.setOnItemSelectedListener(changed);
        wv_hours.setAdapter(new ArrayWheelAdapter<>(range(0, 23)));
        wv_hours.setCurrentItem(h);
        wv_hours.setOnItemSelectedListener(changed);
        wv_mins.setAdapter(new ArrayWheelAdapter<>(range(0, 59)));
        wv_mins.setCurrentItem(m);
        wv_mins.setOnItemSelectedListener(changed);

        boolean[] shown;
        switch (type) {
            case YEAR_MONTH_DAY: shown = new boolean[]{true, true, true, false, false}; break;
            case HOURS_MINS: shown = new boolean[]{false, false, false, true, true}; break;
            case MONTH_DAY_HOUR_MIN: shown = new boolean[]{false, true, true, true, true}; break;
            case YEAR_MONTH: shown = new boolean[]{true, true, false, false, false}; break;
            case YEAR: shown = new boolean[]{true, false, false, false, false}; break;
            case MONTH: shown = new boolean[]{false, true, false, false, false}; break;
            case DAY: shown = new boolean[]{false, false, true, false, false}; break;
            case HOURS: shown = new boolean[]{false, false, false, true, false}; break;
            case MINS: shown = new boolean[]{false, false, false, false, true}; break;
            default: shown = new boolean[]{true, true, true, true, true}; break;
        }
        WheelView[] wheels = {wv_year, wv_month, wv_day, wv_hours, wv_mins};
        for (int i = 0; i < wheels.length; i++) {
            wheels[i].setVisibility(shown[i] ? View.VISIBLE : View.GONE);
        }
    }

    /** Fills the day wheel with the days of the selected month, keeping the day where it can. */
    private void setDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(Calendar.YEAR, startYear + wv_year.getCurrentItem());
        calendar.set(Calendar.MONTH, wv_month.getCurrentItem());
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        int current = wv_day.getAdapter() == null ? 0 : wv_day.getCurrentItem();
        wv_day.setAdapter(new ArrayWheelAdapter<>(range(1, days)));
        wv_day.setCurrentItem(Math.min(current, days - 1));
    }

    private Map<String, Object> getTimeMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("year", startYear + wv_year.getCurrentItem());
        map.put("month", wv_month.getCurrentItem() + 1);
        map.put("day", wv_day.getCurrentItem() + 1);
        map.put("hour", wv_hours.getCurrentItem());
        map.put("minter", wv_mins.getCurrentItem());
        return map;
    }

    /** The selected time in the date format. */
    public String getTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(startYear + wv_year.getCurrentItem(), wv_month.getCurrentItem(), wv_day.getCurrentItem() + 1,
                wv_hours.getCurrentItem(), wv_mins.getCurrentItem());
        return dateFormat.format(calendar.getTime());
    }

    public void setDateFormat(SimpleDateFormat dateFormat) {
        this.dateFormat = dateFormat;
    }

    /** Years before startYear drop off the year wheel; the selected year stays selected. */
    public void setStartYear(int startYear) {
        int year = this.startYear + wv_year.getCurrentItem();
        this.startYear = startYear;
        resetYears(year);
    }

    public void setEndYear(int endYear) {
        int year = startYear + wv_year.getCurrentItem();
        this.endYear = endYear;
        resetYears(year);
    }

    private void resetYears(int year) {
        if (wv_year.getAdapter() != null) {
            wv_year.setAdapter(new ArrayWheelAdapter<>(range(startYear, endYear)));
            wv_year.setCurrentItem(Math.max(0, Math.min(year, endYear) - startYear));
        }
    }

    public void setCyclic(boolean cyclic) {
        wv_year.setCyclic(cyclic);
        wv_month.setCyclic(cyclic);
        wv_day.setCyclic(cyclic);
        wv_hours.setCyclic(cyclic);
        wv_mins.setCyclic(cyclic);
    }
}
