/*
 * Shows a date-picking calendar as an overlay on top of the current activity's content and reports
 * the chosen dates back to the page. show reads the JSON options into a calendarConfig, keeps the
 * callback, clears the answer map and calls showDialog. showDialog builds and styles the calendar,
 * adds it to the content frame and plays the in-animation. The selection listeners keep the
 * "selectedDate" entry of resp up to date; the commit button hands resp to the callback, and close
 * animates the overlay out before detaching it. mWXSDKInstance must be set, for example through
 * setInstance, before show runs, since every view is built from its context.
 */
package tesla.lanrelor.com.teslaui.Modules;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.bigkoo.pickerview.utils.PickerViewAnimateUtil;
import com.google.gson.Gson;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnRangeSelectedListener;
import com.taobao.weex.WXSDKInstance;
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

public class TSLCalendarDModule extends WXModule implements OnDateSelectedListener, OnRangeSelectedListener {
    /**
     * Pattern used both to parse the preset, minimum and maximum dates and to format the dates
     * sent back.
     */
    String DateFormatString = "yyyy-MM-dd";
    /**
     * Replaced on each show call whose options are non-empty; with empty options the previous
     * config, or these defaults, stay in force.
     */
    private TSLCalendarDModule.calendarConfig config = new TSLCalendarDModule.calendarConfig();
    JSCallback jsCallback;
    /**
     * Answer sent on commit; its only key is "selectedDate", which holds the selected dates as a
     * JSON array serialized into one string.
     */
    Map<String,Object>resp= new HashMap<>();
    @JSMethod(uiThread = true)
    public void show(String options, final JSCallback jsCallback) {
        if (!TextUtils.isEmpty(options)) {
            config = new Gson().fromJson(options, TSLCalendarDModule.calendarConfig.class);
        }
        this.jsCallback = jsCallback;
        // Each showing answers only the dates chosen in it.
        resp = new HashMap<>();
        showDialog();
    }


    RelativeLayout alertRelat;
    View alertView;
    ViewGroup decorView;
    ViewGroup rootView;
    /**
     * Returns this so construction, setInstance and show can be chained, as TSLCalendarModule does
     * on older Android versions.
     */
    public TSLCalendarDModule setInstance(WXSDKInstance mWXSDKInstance){
        this.mWXSDKInstance = mWXSDKInstance;
        return this;
    }
    /**
     * Must run on the UI thread, as show is marked, because it adds views to the activity's
     * window.
     */
    public void showDialog(){


        View view= LayoutInflater.from(mWXSDKInstance.getContext()).inflate(R.layout.dialog_calendar, null);
        final MaterialCalendarView widget = (MaterialCalendarView) view.findViewById(R.id.calendarView);
        TextView commit = (TextView) view.findViewById(R.id.dc_commit);
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jsCallback.invoke(resp);
                close();
            }
        });
        widget.setOnDateChangedListener(this);
        widget.setOnRangeSelectedListener(this);
        widget.setSelectionColor(config.getSelectionColor());
        widget.setTodayColor(config.getTodayColor());
        // Null or false gives single mode; only an explicit true allows several dates.
        widget.setSelectionMode(config.allowsMultipleSelection==null?MaterialCalendarView.SELECTION_MODE_SINGLE:(config.allowsMultipleSelection?MaterialCalendarView.SELECTION_MODE_MULTIPLE:MaterialCalendarView.SELECTION_MODE_SINGLE));
        widget.setTitlecolor(config.getTintColor());
        widget.setWeekDayTextColor(config.getTintColor());
        widget.setTextColor(config.getTextColor());
        widget.setSubTitles(config.getSubTitles() == null ? new HashMap<String, String>() : config.getSubTitles());
        // A preset that does not match the pattern throws; it is printed and skipped, and the
        // remaining presets are still selected.
        SimpleDateFormat sdf =new SimpleDateFormat(DateFormatString);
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
            // An empty maxDate sets null, which clears the limit; an unparsable one throws before
            // commit, so the limit is left as it was. Minimum and maximum are committed in
            // separate edits, so a bad value in one does not stop the other.
            widget.state().edit().setMaximumDate(TextUtils.isEmpty(config.maxDate)?null:sdf.parse(config.maxDate)).commit();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            widget.state().edit().setMinimumDate(TextUtils.isEmpty(config.minDate)?null:sdf.parse(config.minDate)).commit();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        view.setBackgroundColor(config.getBackgroundColor());

        this.alertView=view;

        LayoutInflater layoutInflater = LayoutInflater.from(mWXSDKInstance.getContext());
        // The instance context must be an Activity; the window's content frame found next becomes
        // the parent of the overlay.
        decorView = (ViewGroup) ((Activity) mWXSDKInstance.getContext()).getWindow().getDecorView();
        decorView = (ViewGroup) decorView.findViewById(android.R.id.content);
        // Inflating against decorView with attach set to false gives the layout parameters suited
        // to that parent without adding it; it is added only after the calendar is placed inside.
        rootView = (ViewGroup) layoutInflater.inflate(R.layout.layout_basepickerview, decorView, false);
        rootView.setLayoutParams(
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Full-size RelativeLayout that centers the calendar; it is the view both animations run
        // on.
        alertRelat = new RelativeLayout(mWXSDKInstance.getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        alertRelat.setLayoutParams(params);

        alertRelat.setGravity(Gravity.CENTER);
        alertRelat.addView(this.alertView);
        rootView.addView(alertRelat);
        decorView.addView(rootView);
        // inAnim is loaded lazily here, so this call must come before startAnimation.
        initAnim();
        alertRelat.startAnimation(inAnim);
    }
    /**
     * Only passed to PickerViewAnimateUtil to pick which animation resources are loaded.
     */
    private int gravity=Gravity.BOTTOM;
    private Animation inAnim;
    private Animation outAnim;
    /**
     * Loads both animations on first use; later showings by the same module instance reuse them.
     */
    protected void initAnim() {
        if (inAnim==null){
            inAnim = getInAnimation();
            outAnim = getOutAnimation();
        }
    }
    public Animation getInAnimation() {
        int res = PickerViewAnimateUtil.getAnimationResource(this.gravity, true);
        return AnimationUtils.loadAnimation(mWXSDKInstance.getContext(), res);
    }

    public Animation getOutAnimation() {
        int res = PickerViewAnimateUtil.getAnimationResource(this.gravity, false);
        return AnimationUtils.loadAnimation(mWXSDKInstance.getContext(), res);
    }
    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
        JSONArray jsonArray = new JSONArray();
        SimpleDateFormat sdf =new SimpleDateFormat(DateFormatString);
        for(CalendarDay calendarDay: widget.getSelectedDates()){
            jsonArray.add(sdf.format(calendarDay.getDate()));
        }
        resp.put("selectedDate",jsonArray.toJSONString());
    }

    @Override
    public void onRangeSelected(@NonNull MaterialCalendarView widget, @NonNull List<CalendarDay> dates) {
        JSONArray jsonArray = new JSONArray();
        SimpleDateFormat sdf =new SimpleDateFormat(DateFormatString);
        for(CalendarDay calendarDay: dates){
            jsonArray.add(sdf.format(calendarDay.getDate()));
        }
        resp.put("selectedDate",jsonArray.toJSONString());
    }
    /**
     * Requires showDialog to have run, since outAnim and alertRelat are set there.
     */
    public void close() {
        outAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Detaching is posted, so the view tree changes only after the animation callback
                // has returned.
                decorView.post(new Runnable() {
                    @Override
                    public void run() {
                        alertRelat.removeView(alertView);
                        rootView.removeView(alertRelat);
                        decorView.removeView(rootView);
                        // Clearing the references lets the views go; showDialog rebuilds all of
                        // them on the next showing.
                        alertRelat = null;
                        rootView = null;
                        decorView = null;
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        alertRelat.startAnimation(outAnim);
    }
    /**
     * Gson target for the show options. WXResourceUtils turns each color string into a color int,
     * and an empty or unrecognized string falls back to the getter's default: transparent for
     * today, #20A0FF for selection and tint, #333333 for text, white for background.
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

        /**
         * Dates, in DateFormatString's pattern, that are selected when the calendar opens.
         */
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
