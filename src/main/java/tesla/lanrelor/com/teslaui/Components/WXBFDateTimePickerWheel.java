/*
 * Embeds a date/time wheel picker inline as a Weex component. The constructor reads the node's
 * "type" attribute and style size into fields. initComponentHostView then inflates the picker at
 * 95% of that size, sets the wheels to the current time and fires an initial "change". Later wheel
 * moves fire "change" through the WheelTime callback, and setOnchange parses a string in the
 * chosen format and fires the same event.
 */
package tesla.lanrelor.com.teslaui.Components;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.TimePickerViewWheel;
import com.bigkoo.pickerview.view.WheelTime;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import tesla.lanrelor.com.teslaui.R;
import tesla.lanrelor.com.teslaui.util.DateUtil;

/**
 * @描述 Weex的日期底部选择器
 */
public class WXBFDateTimePickerWheel extends WXComponent<FrameLayout> {
    TimePickerViewWheel pvTime;
    WheelTime wheelTime;
    TimePickerView.Type type = TimePickerView.Type.ALL;
    int width;
    int height;
    /**
     * This is the pattern setOnchange parses with. The constructor sets it together with type, so
     * the text format matches the wheels shown.
     */
    String datetime_format = "yyyy-MM-dd HH:mm";
    String value;
    String date_type;
    String selectTime;


    public WXBFDateTimePickerWheel(WXSDKInstance instance, WXDomObject node, WXVContainer parent, boolean isLazy) {
        super(instance, node, parent);
        try {
            //设置默认类型
            date_type = node.getAttrs().get("type").toString();
        } catch (Exception e) {
            e.printStackTrace();
            date_type = "";
        }
        //style type设置
        if (date_type.equals("date")) {
            type = TimePickerView.Type.YEAR_MONTH_DAY;
            datetime_format = "yyyy-MM-dd";
        } else if (date_type.equals("time")) {
            type = TimePickerView.Type.HOURS_MINS;
            datetime_format = "HH:mm";
        } else {
            type = TimePickerView.Type.ALL;
            datetime_format = "yyyy-MM-dd HH:mm";
        }

        try {
            // Width and height keep their default of 0 if the style lookup throws.
            width = (int) node.getStyleWidth();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            height = (int) node.getStyleHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateProperties(Map<String, Object> props) {
        super.updateProperties(props);

    }


    @Override
    protected FrameLayout initComponentHostView(@NonNull Context context) {
        FrameLayout rootview = new FrameLayout(getContext());
        View view = LayoutInflater.from(getContext()).inflate(R.layout.pickerview_time, rootview);
        View timepickerview = view.findViewById(R.id.timepicker);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) timepickerview.getLayoutParams();
        // The picker takes 19/20 of the node's size with integer division, so 400 x 300 becomes
        // 380 x 285.
        params.width = width * 19 / 20;
        params.height = height * 19 / 20;
        // The top bar of the inflated layout is hidden, leaving only the wheels.
        view.findViewById(R.id.topbarR).setVisibility(View.GONE);
        wheelTime = new WheelTime(timepickerview, type) {
            @Override
            public void LinsterGetTime(Map map) {
                // interval1970 is derived through DateUtil.String2Date from a "year-month-day"
                // string built from the wheel map. It is added before the map is sent as "change".
                map.put("interval1970", DateUtil.String2Date(map.get("year") + "-" + map.get("month") + "-" + map.get("day")).getTime());
                WXBridgeManager.getInstance().fireEvent(getInstanceId(), getRef(), "change", map);
            }
        };
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(System.currentTimeMillis());


        int year = instance.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based. The picker receives it as is, while the event below adds
        // 1, so March is 2 here and 3 in the event.
        int month = instance.get(Calendar.MONTH);
        int day = instance.get(Calendar.DAY_OF_MONTH);
        int hours = instance.get(Calendar.HOUR_OF_DAY);
        int minute = instance.get(Calendar.MINUTE);

        wheelTime.setPicker(year, month, day, hours, minute);
        wheelTime.setStartYear(1900);
        wheelTime.setEndYear(2100);
        Map<String, Object> map = new HashMap<>();
        map.put("year", year);
        map.put("month", month + 1);
        map.put("day", day);
        map.put("hour", hours);
        map.put("minter", minute);
        // This first event reports the current time without interval1970. It uses the key "minter"
        // for minutes, as setOnchange does.
        WXBridgeManager.getInstance().fireEventOnNode(getInstanceId(), getRef(), "change", map, null);
        return rootview;
    }

    public void setOnchange(String str) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(datetime_format);
        Date time = null;
        try {
            // A string that does not match datetime_format throws ParseException, which is logged,
            // and no event is sent. In "time" mode, "08:30" fires hour 8 and minter 30.
            time = simpleDateFormat.parse(str);
            Map<String, Object> map = new HashMap<>();
            // Date.getYear counts from 1900 and getMonth from 0, hence the offsets.
            map.put("year", time.getYear() + 1900);
            map.put("month", time.getMonth() + 1);
            map.put("day", time.getDate());
            map.put("hour", time.getHours());
            map.put("minter", time.getMinutes());
            map.put("interval1970", time.getTime());
            WXBridgeManager.getInstance().fireEventOnNode(getInstanceId(), getRef(), "change", map, null);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
}
