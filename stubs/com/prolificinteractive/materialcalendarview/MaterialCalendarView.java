// Stand-in for com.prolificinteractive.materialcalendarview.MaterialCalendarView of material-calendarview as the
// project forked it (not served; the served 1.4.3 lacks setTodayColor, setTextColor, setTitlecolor,
// setWeekDayTextColor and setSubTitles): a month (or week) grid of days with a title, arrows to page,
// week-day names, subtitles under the days, min/max dates and single, multiple or range selection.
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MaterialCalendarView extends LinearLayout {
    public static final int SELECTION_MODE_NONE = 0;
    public static final int SELECTION_MODE_SINGLE = 1;
    public static final int SELECTION_MODE_MULTIPLE = 2;
    public static final int SELECTION_MODE_RANGE = 3;

    private final TextView title;
    private final LinearLayout weekDays;
    private final LinearLayout grid;
    private final List<CalendarDay> selectedDates = new ArrayList<>();
    private final Calendar shown = Calendar.getInstance();
    private CalendarDay minDate;
    private CalendarDay maxDate;
    private CalendarMode calendarMode = CalendarMode.MONTHS;
    private int firstDayOfWeek = Calendar.SUNDAY;
    private int selectionMode = SELECTION_MODE_SINGLE;
    private int selectionColor = Color.GRAY;
    private int todayColor;
    private int textColor = Color.BLACK;
    private int titleColor = Color.BLACK;
    private int weekDayTextColor = Color.GRAY;
    private Map<String, String> subTitles = new HashMap<>();
    private OnDateSelectedListener dateListener;
    private OnRangeSelectedListener rangeListener;

    public MaterialCalendarView(Context context) {
        this(context, null);
    }

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout header = new LinearLayout(context);
        header.addView(arrow("<", -1));
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        header.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header.addView(arrow(">", 1));
        addView(header);
        weekDays = new LinearLayout(context);
        addView(weekDays);
        grid = new LinearLayout(context);
        grid.setOrientation(VERTICAL);
        addView(grid);
        refresh();
    }

    private TextView arrow(String text, final int step) {
        TextView arrow = new TextView(getContext());
        arrow.setText(text);
        arrow.setPadding(30, 10, 30, 10);
        arrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Paging here moves one month or week per arrow click with no bound, while the
                // library's pager stops at the minimum and maximum dates and can also be swiped.
                shown.add(calendarMode == CalendarMode.WEEKS ? Calendar.WEEK_OF_YEAR : Calendar.MONTH, step);
                refresh();
            }
        });
        return arrow;
    }

    private void refresh() {
        title.setText(new SimpleDateFormat("yyyy-MM").format(shown.getTime()));
        title.setTextColor(titleColor);
        weekDays.removeAllViews();
        String[] names = DateFormatSymbols.getInstance().getShortWeekdays();
        for (int i = 0; i < 7; i++) {
            TextView name = new TextView(getContext());
            name.setText(names[(firstDayOfWeek - 1 + i) % 7 + 1]);
            name.setGravity(Gravity.CENTER);
            name.setTextColor(weekDayTextColor);
            weekDays.addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        grid.removeAllViews();
        Calendar day = (Calendar) shown.clone();
        if (calendarMode == CalendarMode.MONTHS) {
            day.set(Calendar.DAY_OF_MONTH, 1);
        }
        while (day.get(Calendar.DAY_OF_WEEK) != firstDayOfWeek) {
            day.add(Calendar.DAY_OF_MONTH, -1);
        }
        CalendarDay today = CalendarDay.today();
        for (int week = 0; week < calendarMode.visibleWeeksCount; week++) {
            LinearLayout row = new LinearLayout(getContext());
            for (int i = 0; i < 7; i++) {
                boolean inMonth = calendarMode == CalendarMode.WEEKS || day.get(Calendar.MONTH) == shown.get(Calendar.MONTH);
                row.addView(dayView(CalendarDay.from(day), inMonth, today), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
            grid.addView(row);
        }
    }

    private TextView dayView(final CalendarDay day, boolean inMonth, CalendarDay today) {
        TextView view = new TextView(getContext());
        String subTitle = subTitles.get(new SimpleDateFormat("yyyy-MM-dd").format(day.getDate()));
        view.setText(subTitle == null ? String.valueOf(day.getDay()) : day.getDay() + "\n" + subTitle);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, 12, 0, 12);
        view.setTag(day);
        boolean enabled = (minDate == null || !day.isBefore(minDate)) && (maxDate == null || !day.isAfter(maxDate));
        view.setEnabled(enabled);
        boolean selected = selectedDates.contains(day);
        if (selected) {
            view.setBackgroundColor(selectionColor);
            view.setTextColor(Color.WHITE);
        } else {
            view.setTextColor(day.equals(today) && todayColor != 0 ? todayColor : textColor);
        }
        view.setAlpha(enabled && inMonth ? 1f : 0.35f);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onDayClicked(day);
            }
        });
        return view;
    }

    private void onDayClicked(CalendarDay day) {
        boolean wasSelected = selectedDates.contains(day);
        switch (selectionMode) {
            case SELECTION_MODE_MULTIPLE:
                if (wasSelected) {
                    selectedDates.remove(day);
                } else {
                    selectedDates.add(day);
                }
                break;
            case SELECTION_MODE_RANGE:
                if (selectedDates.size() == 1 && !wasSelected) {
                    CalendarDay first = selectedDates.get(0);
                    Calendar from = (first.isBefore(day) ? first : day).getCalendar();
                    CalendarDay last = first.isBefore(day) ? day : first;
                    selectedDates.clear();
                    for (CalendarDay d = CalendarDay.from(from); !d.isAfter(last); from.add(Calendar.DAY_OF_MONTH, 1), d = CalendarDay.from(from)) {
                        selectedDates.add(d);
                    }
                    refresh();
                    if (rangeListener != null) {
                        rangeListener.onRangeSelected(this, getSelectedDates());
                    }
                    return;
                }
                selectedDates.clear();
                selectedDates.add(day);
                wasSelected = false;
                break;
            case SELECTION_MODE_SINGLE:
                selectedDates.clear();
                if (!wasSelected) {
                    selectedDates.add(day);
                }
                break;
            default:
                return;
        }
        refresh();
        if (dateListener != null) {
            dateListener.onDateSelected(this, day, !wasSelected);
        }
    }

    public List<CalendarDay> getSelectedDates() {
        return Collections.unmodifiableList(new ArrayList<>(selectedDates));
    }

    public void setDateSelected(Date date, boolean selected) {
        CalendarDay day = CalendarDay.from(date);
        if (day == null) {
            return;
        }
        selectedDates.remove(day);
        if (selected) {
            selectedDates.add(day);
        }
        refresh();
    }

    public void setSelectionMode(int mode) {
        selectionMode = mode;
        if (mode == SELECTION_MODE_NONE) {
            selectedDates.clear();
        } else if (mode != SELECTION_MODE_MULTIPLE && mode != SELECTION_MODE_RANGE && selectedDates.size() > 1) {
            selectedDates.subList(0, selectedDates.size() - 1).clear();
        }
        refresh();
    }

    public void setOnDateChangedListener(OnDateSelectedListener listener) {
        dateListener = listener;
    }

    public void setOnRangeSelectedListener(OnRangeSelectedListener listener) {
        rangeListener = listener;
    }

    public void setSelectionColor(int color) {
        selectionColor = color;
        refresh();
    }

    /** The text colour of today's date; 0 leaves it in the text colour. */
    public void setTodayColor(int color) {
        todayColor = color;
        refresh();
    }

    public void setTextColor(int color) {
        textColor = color;
        refresh();
    }

    public void setTitlecolor(int color) {
        titleColor = color;
        refresh();
    }

    public void setWeekDayTextColor(int color) {
        weekDayTextColor = color;
        refresh();
    }

    /** Texts shown under the days, keyed by yyyy-MM-dd. */
    public void setSubTitles(Map<String, String> subTitles) {
        this.subTitles = subTitles;
        refresh();
    }

    public State state() {
        return new State();
    }

    /** The paging settings: minimum and maximum dates, display mode and first day of the week. */
    public class State {
        public StateBuilder edit() {
            return new StateBuilder();
        }
    }

    public class StateBuilder {
        private CalendarDay min = minDate;
        private CalendarDay max = maxDate;
        private CalendarMode mode = calendarMode;
        private int firstDay = firstDayOfWeek;

        public StateBuilder setMinimumDate(Date date) {
            min = CalendarDay.from(date);
            return this;
        }

        public StateBuilder setMaximumDate(Date date) {
            max = CalendarDay.from(date);
            return this;
        }

        public StateBuilder setCalendarDisplayMode(CalendarMode mode) {
            this.mode = mode;
            return this;
        }

        public StateBuilder setFirstDayOfWeek(int day) {
            firstDay = day;
            return this;
        }

        public void commit() {
            minDate = min;
            maxDate = max;
            calendarMode = mode;
            firstDayOfWeek = firstDay;
            refresh();
        }
    }
}
