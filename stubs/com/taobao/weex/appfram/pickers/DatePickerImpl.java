// Stand-in for the Weex SDK (com.taobao.weex.appfram.pickers.DatePickerImpl): shows the platform date/time picker dialogs.
package com.taobao.weex.appfram.pickers;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DatePickerImpl {
    public interface OnPickListener {
        void onPick(boolean set, String result);
    }

    /** Shows a date dialog starting at value ("yyyy-MM-dd", else today) within min..max; onPick gets "yyyy-MM-dd", or false on cancel. */
    public static void pickDate(Context context, String value, String max, String min, final OnPickListener listener) {
        final Calendar calendar = Calendar.getInstance();
        Date start = parse(value, "yyyy-MM-dd");
        if (start != null) {
            calendar.setTime(start);
        }
        final boolean[] picked = {false};
        DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                picked[0] = true;
                listener.onPick(true, String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dayOfMonth));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        Date maxDate = parse(max, "yyyy-MM-dd");
        if (maxDate != null) {
            dialog.getDatePicker().setMaxDate(maxDate.getTime());
        }
        Date minDate = parse(min, "yyyy-MM-dd");
        if (minDate != null) {
            dialog.getDatePicker().setMinDate(minDate.getTime());
        }
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (!picked[0]) {
                    listener.onPick(false, null);
                }
            }
        });
        dialog.show();
    }

    /** Shows a 24-hour time dialog starting at value ("HH:mm", else now); onPick gets "HH:mm", or false on cancel. */
    public static void pickTime(Context context, String value, final OnPickListener listener) {
        Calendar calendar = Calendar.getInstance();
        Date start = parse(value, "HH:mm");
        if (start != null) {
            calendar.setTime(start);
        }
        final boolean[] picked = {false};
        TimePickerDialog dialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                picked[0] = true;
                listener.onPick(true, String.format(Locale.US, "%02d:%02d", hourOfDay, minute));
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (!picked[0]) {
                    listener.onPick(false, null);
                }
            }
        });
        dialog.show();
    }

    private static Date parse(String text, String pattern) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
