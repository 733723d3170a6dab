// Stand-in for com.bigkoo.pickerview.TimePickerView of Android-PickerView as the project modified it (not served):
// the date/time picker panel; submit hands the chosen time, in the given date format, to OnTimeSelectListener.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.bigkoo.pickerview.view.BasePView;
import com.bigkoo.pickerview.view.WheelTime;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimePickerView extends BasePView implements View.OnClickListener {
    public enum Type {
        ALL, YEAR_MONTH_DAY, HOURS_MINS, MONTH_DAY_HOUR_MIN, YEAR_MONTH, YEAR, MONTH, DAY, HOURS, MINS
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(String date);
    }

    private static final String TAG_SUBMIT = "submit";
    private final WheelTime wheelTime;
    private OnTimeSelectListener timeSelectListener;

    public TimePickerView(Context context, Type type, String format) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.pickerview_time, contentContainer);
        View btnSubmit = findViewById(R.id.btnSubmit);
        btnSubmit.setTag(TAG_SUBMIT);
        btnSubmit.setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);
        wheelTime = new WheelTime(findViewById(R.id.timepicker), type);
        wheelTime.setDateFormat(new SimpleDateFormat(format));
        setTime(null);
    }

    /** Presets the wheels to the date; null means now. */
    public void setTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        }
        wheelTime.setPicker(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
    }

    public void setCyclic(boolean cyclic) {
        wheelTime.setCyclic(cyclic);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
        this.timeSelectListener = timeSelectListener;
    }

    @Override
    public void onClick(View v) {
        if (TAG_SUBMIT.equals(v.getTag()) && timeSelectListener != null) {
            timeSelectListener.onTimeSelect(wheelTime.getTime());
        }
        dismiss();
    }
}
