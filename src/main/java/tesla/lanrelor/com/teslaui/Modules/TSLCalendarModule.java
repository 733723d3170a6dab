/*
 * Shows the same calendar in a DialogFragment and sends the chosen dates back to the calling page.
 * On Android up to LOLLIPOP_MR1, show passes the raw options to TSLCalendarDModule. Otherwise it
 * parses them into calendarConfig, builds a SimpleCalendarDialogFragment, hands it the callback
 * and config, and shows it. The fragment inflates the layout and wires its listeners in
 * onCreateView, applies the config in onStart, keeps resp current as dates are selected, and on
 * commit invokes the callback with resp and dismisses itself. Config and callback must be set
 * before the fragment starts, because onStart dismisses a fragment that has no config.
 */
package tesla.lanrelor.com.teslaui.Modules;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.google.gson.Gson;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnRangeSelectedListener;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.utils.WXResourceUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tesla.lanrelor.com.teslaui.R;

public class TSLCalendarModule extends WXModule {
    private TSLCalendarModule.calendarConfig config = new TSLCalendarModule.calendarConfig();

    static String DateFormatString = "yyyy-MM-dd";

    private TSLCalendarModule.SimpleCalendarDialogFragment scdf;

    @JSMethod(uiThread = true)
    public void show(String options, final JSCallback jsCallback) {
        if (!TextUtils.isEmpty(options)) {
            // With empty options, the config from the previous call, or the defaults, is reused.
            config = new Gson().fromJson(options, TSLCalendarModule.calendarConfig.class);
        }
        // Up to Android 5.1 the calendar is shown as an overlay view instead of a DialogFragment
        if (Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
            // A new overlay module per call; it parses options itself, so the config parsed above
            // is not passed on.
            new TSLCalendarDModule().setInstance(mWXSDKInstance).show(options,jsCallback);
            return ;
        }
        // A new fragment per call, so each showing starts with an empty answer map.
        scdf = new TSLCalendarModule.SimpleCalendarDialogFragment();
        scdf.setJSCallback(jsCallback);
        scdf.config = config;
        // Requires an Activity context; the tag names the fragment in the activity's fragment
        // manager.
        scdf.show(((Activity) mWXSDKInstance.getContext()).getFragmentManager(), "SimpleCalendarDialogFragment");
    }

    AlertDialog alert;

    @SuppressLint("validFragment")
    public static class SimpleCalendarDialogFragment extends DialogFragment implements OnDateSelectedListener, OnRangeSelectedListener {
        // Static, as the platform's fragment manager requires; the module hands over its config.
        TSLCalendarModule.calendarConfig config;

        /**
         * Set only in onCreateView; onStart checks it for null before styling.
         */
        private MaterialCalendarView widget;
        JSCallback callback;
        /**
         * Sent whole on commit; "selectedDate" holds the selected dates as one string containing a
         * JSON array.
         */
        Map<String,Object>resp= new HashMap<>();

        public void setJSCallback(JSCallback callback) {
            this.callback = callback;
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
            View view= inflater.inflate(R.layout.dialog_calendar, null);
            widget = (MaterialCalendarView) view.findViewById(R.id.calendarView);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) widget.getLayoutParams();
            widget.setLayoutParams(params);
            TextView commit = (TextView) view.findViewById(R.id.dc_commit);
            commit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // callback comes from setJSCallback, which show calls right after constructing
                    // the fragment.
                    callback.invoke(resp);
                    dismiss();
                }
            });
            widget.setOnDateChangedListener(this);
            widget.setOnRangeSelectedListener(this);

            return view;
        }

        @Override
        public void onStart() {
            super.onStart();
            // Re-created by the system after a restore, it has no config and no page to answer,
            // so it closes.
            if (config == null) {
                dismiss();
                return;
            }
            if (widget != null) {
                widget.setSelectionColor(config.getSelectionColor());
                widget.setTodayColor(config.getTodayColor());
                // Only an explicit true allows multiple selection; null and false give single
                // mode.
                widget.setSelectionMode(config.allowsMultipleSelection != null && config.allowsMultipleSelection ? widget.SELECTION_MODE_MULTIPLE : widget.SELECTION_MODE_SINGLE);
                widget.setTitlecolor(config.getTintColor());
                widget.setWeekDayTextColor(config.getTintColor());
                widget.setTextColor(config.getTextColor());
                widget.setSubTitles(config.getSubTitles() == null ? new HashMap<String, String>() : config.getSubTitles());
                // Preset dates that fail to parse are printed and skipped; the rest are still
                // selected.
                if (config.getValue()!=null){
                    for (String v:config.getValue()){
                        try {
                            widget.setDateSelected(sdf.parse(v),true);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }
                try {
                    // An empty maxDate or minDate clears that limit; an unparsable one throws
                    // before commit and leaves the limit unchanged. The separate edits keep one
                    // failure from blocking the other.
                    widget.state().edit().setMaximumDate(TextUtils.isEmpty(config.maxDate)?null:sdf.parse(config.maxDate)).commit();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                try {
                    widget.state().edit().setMinimumDate(TextUtils.isEmpty(config.minDate)?null:sdf.parse(config.minDate)).commit();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
            JSONArray jsonArray = new JSONArray();
            for(CalendarDay calendarDay:widget.getSelectedDates()){
                jsonArray.add(sdf.format(calendarDay.getDate()));
            }
            resp.put("selectedDate",jsonArray.toJSONString());
        }

        /**
         * Shared by onStart and both listeners; as a field initializer it exists before any of
         * them can run.
         */
        SimpleDateFormat sdf =new SimpleDateFormat(DateFormatString);

        @Override
        public void onRangeSelected(@NonNull MaterialCalendarView widget, @NonNull List<CalendarDay> dates) {
            JSONArray jsonArray = new JSONArray();
            for(CalendarDay calendarDay: dates){
                jsonArray.add(sdf.format(calendarDay.getDate()));
            }
            resp.put("selectedDate",jsonArray.toJSONString());
        }
    }

    /**
     * Gson target for show's options, with the same fields and defaults as TSLCalendarDModule's
     * config: empty or unrecognized color strings fall back to the getters' defaults, and value
     * lists the dates to preselect.
     */
    class calendarConfig {

        Map<String, String> subTitles = new HashMap<>();
        Boolean allowsMultipleSelection = false;
        String minDate = "";
        String maxDate = "";
        String todayColor = "";
        String selectionColor = "";
        String tintColor = "";
        String textColor = "";
        String backgroundColor = "";

        public Map<String, String> getSubTitles() {
            return subTitles;
        }

        public Boolean getAllowsMultipleSelection() {
            return allowsMultipleSelection;
        }

        public String getMinDate() {
            return minDate;
        }

        public String getMaxDate() {
            return maxDate;
        }

        public int getTodayColor() {
            return WXResourceUtils.getColor(todayColor, Color.TRANSPARENT);
        }

        public int getSelectionColor() {
            return WXResourceUtils.getColor(selectionColor, WXResourceUtils.getColor("#20A0FF"));
        }

        public int getTintColor() {
            return WXResourceUtils.getColor(tintColor, WXResourceUtils.getColor("#20A0FF"));
        }

        public int getTextColor() {
            return WXResourceUtils.getColor(textColor, WXResourceUtils.getColor("#333333"));
        }

        public int getBackgroundColor() {
            return WXResourceUtils.getColor(backgroundColor, Color.WHITE);
        }

        ArrayList<String> value=new ArrayList<>();

        public ArrayList<String> getValue() {
            return value;
        }

        public void setValue(ArrayList<String> value) {
            this.value = value;
        }

        public void setSubTitles(Map<String, String> subTitles) {
            this.subTitles = subTitles;
        }

        public void setAllowsMultipleSelection(Boolean allowsMultipleSelection) {
            this.allowsMultipleSelection = allowsMultipleSelection;
        }

        public void setMinDate(String minDate) {
            this.minDate = minDate;
        }

        public void setMaxDate(String maxDate) {
            this.maxDate = maxDate;
        }

        public void setTodayColor(String todayColor) {
            this.todayColor = todayColor;
        }

        public void setSelectionColor(String selectionColor) {
            this.selectionColor = selectionColor;
        }

        public void setTintColor(String tintColor) {
            this.tintColor = tintColor;
        }

        public void setTextColor(String textColor) {
            this.textColor = textColor;
        }

        public void setBackgroundColor(String backgroundColor) {
            this.backgroundColor = backgroundColor;
        }


    }
}
