/*
 * Shows a date/time picker from script and reports the chosen value. call parses the initial date
 * with inputFormat, picks the picker's columns from outputFormat through getType, and replies
 * through the callback when the user selects a time.
 */
package tesla.lanrelor.com.teslaui.Modules;

import com.bigkoo.pickerview.TimePickerView;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * @Description 日期选择
 */
public class BFCallTimePicker extends WXModule {


    @JSMethod(uiThread = true)
    public void call(String date, String inputFormat, String outputFormat, final JSCallback callback) {
        // outputFormat is used here only as a type name, never as a date pattern.
        TimePickerView pvTime = new TimePickerView(mWXSDKInstance.getContext(), getType(outputFormat), "yyyy年MM月dd日");
        DateFormat simpleDateFormat = new SimpleDateFormat(inputFormat);
        Date dateObj = null;
        try {
            dateObj = simpleDateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        pvTime.setTime(dateObj);
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        //时间选择后回调
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {

            // The callback fires only from this listener, with {"time": date} holding the text the
            // picker supplies; callback is final because this anonymous class captures it.
            @Override
            public void onTimeSelect(String date) {
                Map<String,String> map = new HashMap<String,String>();
                map.put("time",date);
                callback.invoke(map);
            }
        });
        pvTime.show();
    }

    /**
     "YEAR_MONTH_DAY"
     "HOURS_MINS"
     "MONTH_DAY_HOUR_MIN"
     "YEAR_MONTH"
     "YEAR"
     "MONTH"
     "DAY"
     "HOURS"
     "MINS"
     "ALL"
     * @param type
     * @return
     */
    public TimePickerView.Type getType(String type) {
        // Names must match exactly. Anything else, e.g. "yyyy-MM-dd" or lowercase "year", falls
        // back to ALL, the same as "ALL" itself.
        switch (type) {
            case "YEAR_MONTH_DAY":
                return TimePickerView.Type.YEAR_MONTH_DAY;
            case "HOURS_MINS":
                return TimePickerView.Type.HOURS_MINS;
            case "MONTH_DAY_HOUR_MIN":
                return TimePickerView.Type.MONTH_DAY_HOUR_MIN;
            case "YEAR_MONTH":
                return TimePickerView.Type.YEAR_MONTH;
            case "YEAR":
                return TimePickerView.Type.YEAR;
            case "MONTH":
                return TimePickerView.Type.MONTH;
            case "DAY":
                return TimePickerView.Type.DAY;
            case "HOURS":
                return TimePickerView.Type.HOURS;
            case "MINS":
                return TimePickerView.Type.MINS;
            case "ALL":
                return TimePickerView.Type.ALL;
            default:
                return TimePickerView.Type.ALL;
        }
    }
}
