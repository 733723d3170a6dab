/*
 * Wraps a MaterialCalendarView, inflated from a layout, as a Weex component. The view starts in
 * week mode with Sunday as the first day, and property setters forward colors, display mode, date
 * bounds and selections to it, parsing dates as yyyy-MM-dd. Each selection change fires a
 * "selected" event carrying every selected date. Setters use materialCalendarView, which is
 * assigned only in initComponentHostView, so they need the host view built first.
 */
package tesla.lanrelor.com.teslaui.Components;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.google.gson.Gson;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.CalendarMode;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.WXResourceUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tesla.lanrelor.com.teslaui.R;

public class TSLCalendar extends WXComponent<View> implements  OnDateSelectedListener{
    MaterialCalendarView materialCalendarView;
    String TAG = "tslcalendar";
    String DateFormatString = "yyyy-MM-dd";
    SimpleDateFormat sdf = new SimpleDateFormat(DateFormatString);
    /**
     * Read once from the dom in the constructor; it only decides how setValue parses its input,
     * and setAllowsMultipleSelection changes the widget's mode without updating it.
     */
    boolean allowsMultipleSelection = false;
    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {

        Map<String,Object> params = new HashMap<>();
       JSONArray jsonArray = new JSONArray();
        SimpleDateFormat sdf = new SimpleDateFormat(DateFormatString);
        // The event sends the whole current selection, not only the tapped date, and the selected
        // flag is ignored, so a deselection also fires with the remaining dates.
        for (CalendarDay calendarDay : widget.getSelectedDates()){
            jsonArray.add(sdf.format(calendarDay.getDate()));
        }
        params.put("value",jsonArray);
        WXBridgeManager.getInstance().fireEventOnNode(getInstanceId(), getRef(),"selected", params, null);
    }


    public TSLCalendar(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, boolean isLazy) {
        super(instance, dom, parent, isLazy);
        try {

            // A missing attribute makes get return null and equals throw; the catch turns that, or
            // any other failure, into single selection.
            allowsMultipleSelection = dom.getAttrs().get("allowsmultipleselection").equals("true");
        }catch (Exception e){
            e.printStackTrace();
            allowsMultipleSelection  = false;
        }
    }

    @Override
    protected boolean setProperty(String key, Object param) {
        // The base result is not used; only the listed color keys return true and all others
        // return false. Each color param is cast to String, so a non-string value throws.
        super.setProperty(key,param);
       switch (key){
           case "todayColor":
               materialCalendarView.setTodayColor(WXResourceUtils.getColor((String) param));
               return true;
           case "selectionColor":
               materialCalendarView.setSelectionColor(WXResourceUtils.getColor((String) param));
               return true;
           case "textColor":
               materialCalendarView.setTextColor(WXResourceUtils.getColor((String) param));
               return true;
           case "tintColor":
               // tintColor colors both the month title and the weekday header.
               materialCalendarView.setTitlecolor(WXResourceUtils.getColor((String) param));
               materialCalendarView.setWeekDayTextColor(WXResourceUtils.getColor((String) param));
               return true;
           case "backgroundColor":
               materialCalendarView.setBackgroundColor(WXResourceUtils.getColor((String) param));
               return true;
       }
        return false;
    }

    @Override
    public void updateProperties(Map<String, Object> props) {
        super.updateProperties(props);
    }

    @Override
    protected View initComponentHostView(@NonNull Context context) {
         View v = LayoutInflater.from(context).inflate(R.layout.activity_calendar,null);
        materialCalendarView = (MaterialCalendarView)v.findViewById(R.id.calendarView);
        materialCalendarView.setOnDateChangedListener(this);
        // Week mode with Sunday first stays in effect until scope is set.
        materialCalendarView.state().edit().setCalendarDisplayMode(CalendarMode.WEEKS).setFirstDayOfWeek(Calendar.SUNDAY).commit();
        Log.d(TAG,"calendar_init_complete");
        return v;
    }
    @WXComponentProp(name = "subtitles")
    public void setSubtitles(Map<String,String> subtitle){
        materialCalendarView.setSubTitles(subtitle);
    }

    @WXComponentProp(name = "scope")
    public void setScope(@NonNull String scope){
        // Only "month" selects month mode; any other value falls back to week mode.
        if (scope.equals("month")){
            materialCalendarView.state().edit().setCalendarDisplayMode(CalendarMode.MONTHS).commit();
        }
        else{
            materialCalendarView.state().edit().setCalendarDisplayMode(CalendarMode.WEEKS).commit();
        }
    }
    @WXComponentProp(name = "allowsmultipleselection")
    public void setAllowsMultipleSelection(String value){
        // Only the exact string "true" turns on multiple selection.
        materialCalendarView.setSelectionMode(value.equals("true")? MaterialCalendarView.SELECTION_MODE_MULTIPLE : MaterialCalendarView.SELECTION_MODE_SINGLE );
    }
    @WXComponentProp(name = "mindate")
    public void setMindate(String mindate){
        try {
            // An unparseable date is logged and the bound is left unchanged.
            materialCalendarView.state().edit().setMinimumDate(sdf.parse(mindate)).commit();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
    @WXComponentProp(name = "maxdate")
    public void setMaxdate(String maxdate){
        try {
            materialCalendarView.state().edit().setMaximumDate(sdf.parse(maxdate)).commit();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
    @WXComponentProp(name = "value")
    public void setValue(String value){
        List<String> list = new ArrayList<>();
        // In multiple mode value must be a JSON array of date strings; otherwise the whole string
        // is taken as one date. Each date that fails to parse is logged and skipped while the rest
        // are still selected, and earlier selections are not cleared here.
        if (allowsMultipleSelection)
            list = new Gson().fromJson(value,list.getClass());
        else
            list.add(value);
        SimpleDateFormat sdf = new SimpleDateFormat(DateFormatString);
        for (String temp : list){
            try {
                materialCalendarView.setDateSelected(sdf.parse(temp),true);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

    }

}
