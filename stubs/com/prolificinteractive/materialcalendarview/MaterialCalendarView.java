// Stand-in for material-calendarview 1.4 as the project forked it (com.prolificinteractive.materialcalendarview.MaterialCalendarView):
// a title with previous/next arrows, a weekday row and a month (or week) of days; tapping a day selects it (single or multiple
// selection), days outside the minimum/maximum dates cannot be tapped; fork extras: today/text/title/weekday colours and
// per-day subtitles keyed "yyyy-MM-dd".
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MaterialCalendarView extends LinearLayout {
    public static final int SELECTION_MODE_NONE = 0;
    public static final int SELECTION_MODE_SINGLE = 1;
    public static final int SELECTION_MODE_MULTIPLE = 2;

    private static final String[] WEEKDAYS = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int DISABLED_TEXT_COLOR = 0xFFBDBDBD;

    private final TextView title;
    private final LinearLayout weekDays;
    private final LinearLayout days;
    private final List<CalendarDay> selectedDates = new ArrayList<>();
    private Map<String, String> subTitles = new HashMap<>();
    private OnDateSelectedListener dateSelectedListener;
    private OnRangeSelectedListener rangeSelectedListener;
    private int selectionMode = SELECTION_MODE_SINGLE;
    private int selectionColor = 0xFF33B5E5;
    private int todayColor = 0xFFFF5722;
    private int textColor = Color.BLACK;
    private int weekDayTextColor = 0xFF757575;
    private CalendarMode calendarMode = CalendarMode.MONTHS;
    private int firstDayOfWeek = Calendar.SUNDAY;
    private CalendarDay minimumDate;
    private CalendarDay maximumDate;
    /** A day of the page shown. */
    private Calendar shown = Calendar.getInstance();

    public MaterialCalendarView(Context context) {
        this(context, null);
    }

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout top = new LinearLayout(context);
        TextView previous = cell("<");
        TextView next = cell(">");
        title = cell("");
        top.addView(previous);
        top.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 5));
        top.addView(next);
        previous.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                turnPage(-1);
            }
        });
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                turnPage(1);
            }
        });
        addView(top);
        weekDays = new LinearLayout(context);
        addView(weekDays);
        days = new LinearLayout(context);
        days.setOrientation(VERTICAL);
        addView(days);
        build();
    }

    private TextView cell(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        int pad = (int) (6 * getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    private void turnPage(int pages) {
        shown.add(calendarMode == CalendarMode.MONTHS ? Calendar.MONTH : Calendar.WEEK_OF_YEAR, pages);
        build();
    }

    /** The first day drawn on the page shown. */
    private Calendar pageStart() {
        Calendar start = CalendarDay.from(shown).getCalendar();
        if (calendarMode == CalendarMode.MONTHS) {
            start.set(Calendar.DAY_OF_MONTH, 1);
        }
        while (start.get(Calendar.DAY_OF_WEEK) != firstDayOfWeek) {
            start.add(Calendar.DAY_OF_MONTH, -1);
        }
        return start;
    }

    private boolean enabled(CalendarDay day) {
        return (minimumDate == null || !day.isBefore(minimumDate)) && (maximumDate == null || !day.isAfter(maximumDate));
    }

    /** Lays out the title, the weekday row and the days of the page shown with their colours. */
    private void build() {
        SimpleDateFormat titleFormat = new SimpleDateFormat("yyyy-MM", Locale.US);
        SimpleDateFormat keyFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        title.setText(titleFormat.format(shown.getTime()));
        weekDays.removeAllViews();
        for (int i = 0; i < 7; i++) {
            TextView weekDay = cell(WEEKDAYS[(firstDayOfWeek - 1 + i) % 7]);
            weekDay.setTextColor(weekDayTextColor);
            weekDays.addView(weekDay, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        days.removeAllViews();
        Calendar day = pageStart();
        int rows = calendarMode == CalendarMode.MONTHS ? 6 : 1;
        CalendarDay today = CalendarDay.today();
        for (int r = 0; r < rows; r++) {
            LinearLayout row = new LinearLayout(getContext());
            for (int c = 0; c < 7; c++) {
                final CalendarDay calendarDay = CalendarDay.from(day);
                TextView view = cell("");
                if (calendarMode == CalendarMode.WEEKS || calendarDay.getMonth() == shown.get(Calendar.MONTH)) {
                    String subTitle = subTitles.get(keyFormat.format(calendarDay.getDate()));
                    view.setText(subTitle == null ? String.valueOf(calendarDay.getDay()) : calendarDay.getDay() + "\n" + subTitle);
                    boolean enabled = enabled(calendarDay);
                    view.setTextColor(!enabled ? DISABLED_TEXT_COLOR : calendarDay.equals(today) ? todayColor : textColor);
                    if (selectedDates.contains(calendarDay)) {
                        GradientDrawable circle = new GradientDrawable();
                        circle.setShape(GradientDrawable.OVAL);
                        circle.setColor(selectionColor);
                        view.setBackground(circle);
                        view.setTextColor(Color.WHITE);
                    }
                    if (enabled) {
                        view.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onDateClicked(calendarDay);
                            }
                        });
                    }
                }
                row.addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
            days.addView(row);
        }
    }

    private void onDateClicked(CalendarDay day) {
        if (selectionMode == SELECTION_MODE_NONE) {
            return;
        }
        boolean selected = !selectedDates.contains(day);
        if (selectionMode == SELECTION_MODE_SINGLE) {
            selectedDates.clear();
            selected = true;
        }
        if (selected) {
            selectedDates.add(day);
        } else {
            selectedDates.remove(day);
        }
        build();
        if (dateSelectedListener != null) {
            dateSelectedListener.onDateSelected(this, day, selected);
        }
    }

    public void setDateSelected(Date date, boolean selected) {
        if (date == null) {
            return;
        }
        CalendarDay day = CalendarDay.from(date);
        selectedDates.remove(day);
        if (selected) {
            selectedDates.add(day);
        }
        build();
    }

    public List<CalendarDay> getSelectedDates() {
        return new ArrayList<>(selectedDates);
    }

    /** NONE clears the selection; SINGLE keeps only the last date selected. */
    public void setSelectionMode(int mode) {
        selectionMode = mode;
        if (mode == SELECTION_MODE_NONE) {
            selectedDates.clear();
        } else if (mode == SELECTION_MODE_SINGLE && selectedDates.size() > 1) {
            CalendarDay last = selectedDates.get(selectedDates.size() - 1);
            selectedDates.clear();
            selectedDates.add(last);
        }
        build();
    }

    public void setSelectionColor(int color) {
        selectionColor = color;
        build();
    }

    public void setTodayColor(int color) {
        todayColor = color;
        build();
    }

    public void setTextColor(int color) {
        textColor = color;
        build();
    }

    public void setTitlecolor(int color) {
        title.setTextColor(color);
    }

    public void setWeekDayTextColor(int color) {
        weekDayTextColor = color;
        build();
    }

    public void setSubTitles(Map<String, String> subTitles) {
        this.subTitles = subTitles == null ? new HashMap<String, String>() : subTitles;
        build();
    }

    public void setOnDateChangedListener(OnDateSelectedListener listener) {
        dateSelectedListener = listener;
    }

    public void setOnRangeSelectedListener(OnRangeSelectedListener listener) {
        rangeSelectedListener = listener;
    }

    public State state() {
        return new State();
    }

    /** The display settings: mode, first day of week, minimum and maximum dates. */
    public class State {
        public StateBuilder edit() {
            return new StateBuilder();
        }
    }

    public class StateBuilder {
        private CalendarMode mode = calendarMode;
        private int firstDay = firstDayOfWeek;
        private CalendarDay min = minimumDate;
        private CalendarDay max = maximumDate;

        public StateBuilder setCalendarDisplayMode(CalendarMode mode) {
            this.mode = mode;
            return this;
        }

        public StateBuilder setFirstDayOfWeek(int day) {
            this.firstDay = day;
            return this;
        }

        /** null: no minimum. */
        public StateBuilder setMinimumDate(Date date) {
            this.min = date == null ? null : CalendarDay.from(date);
            return this;
        }

        public StateBuilder setMaximumDate(Date date) {
            this.max = date == null ? null : CalendarDay.from(date);
            return this;
        }

        public void commit() {
            calendarMode = mode;
            firstDayOfWeek = firstDay;
            minimumDate = min;
            maximumDate = max;
            build();
        }
    }
}
