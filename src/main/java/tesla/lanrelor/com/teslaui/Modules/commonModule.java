/*
 * Weex module mixing a counter callback, calendar dialogs and a full-screen overlay. show1
 * inflates activity_calendar into a centred RelativeLayout, wraps that in layout_basepickerview
 * and adds it to the activity's content view, keeping the pieces in alertView, alertRelat,
 * rootView and decorView. initAnim lazily loads enter and exit animations chosen by gravity
 * through PickerViewAnimateUtil. SimpleCalendarDialogFragment builds a calendar dialog and
 * registers itself as the date listener.
 */
package tesla.lanrelor.com.teslaui.Modules;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.utils.PickerViewAnimateUtil;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import tesla.lanrelor.com.teslaui.R;

public class commonModule extends WXModule {

    // 增加数值（加一）
    @JSMethod(uiThread = false)
    public void add(int value, JSCallback jsCallback) {
        // Replies with {oo: value + 1}, e.g. 4 gives 5; Integer.MAX_VALUE wraps to
        // Integer.MIN_VALUE.
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("oo", value + 1);
        jsCallback.invoke(data);
    }

    @JSMethod(uiThread = true)
    public void show(Context context) {
        // The calendar is built on the context passed in, not the instance's context, and the OK
        // button only closes the dialog.
        new AlertDialog.Builder(context)
                .setView(new MaterialCalendarView(context))
                .setPositiveButton(android.R.string.ok, null)
                .create().show();
    }


    @JSMethod(uiThread = true)
    public void show1() {

        alertView = LayoutInflater.from(mWXSDKInstance.getContext()).inflate(R.layout.activity_calendar, null);
        alertView.setBackgroundColor(Color.WHITE);

        LayoutInflater layoutInflater = LayoutInflater.from(mWXSDKInstance.getContext());
        // The Weex context must be an Activity; android.R.id.content is the frame holding its
        // layout, so the overlay sits above the page.
        decorView = (ViewGroup) ((Activity) mWXSDKInstance.getContext()).getWindow().getDecorView().findViewById(android.R.id.content);
        // Inflating with decorView as parent but attachToRoot false gives layout params suited to
        // that parent without adding the view yet.
        rootView = (ViewGroup) layoutInflater.inflate(R.layout.layout_basepickerview, decorView, false);
        rootView.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        //alertView
        alertRelat = new RelativeLayout(mWXSDKInstance.getContext());
        alertRelat.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        alertRelat.setGravity(Gravity.CENTER);
        alertRelat.addView(alertView);
        rootView.addView(alertRelat);
        // Attaching last means the whole tree is built before it becomes visible; each call adds a
        // further overlay.
        decorView.addView(rootView);

    }


    protected void initAnim() {
        // inAnim doubles as the loaded flag, so both animations are loaded on the first call and
        // reused after that.
        if (inAnim == null) {
            inAnim = getInAnimation();
            outAnim = getOutAnimation();
        }
    }

    private Animation inAnim;
    private Animation outAnim;

    public Animation getInAnimation() {
        // true selects the enter resource and false the exit resource for the current gravity.
        int res = PickerViewAnimateUtil.getAnimationResource(this.gravity, true);
        return AnimationUtils.loadAnimation(mWXSDKInstance.getContext(), res);
    }

    public Animation getOutAnimation() {
        int res = PickerViewAnimateUtil.getAnimationResource(this.gravity, false);
        return AnimationUtils.loadAnimation(mWXSDKInstance.getContext(), res);
    }

    /**
     * Decides which resources getInAnimation and getOutAnimation load.
     */
    private int gravity = Gravity.BOTTOM;
    private View alertView;//需要弹出的内容view
    private ViewGroup decorView;
    private ViewGroup rootView;//载体，装载alertRelat
    private RelativeLayout alertRelat;//alertView的容器布局

    /**
     * Non-static inner class, so each instance holds a reference to its enclosing module.
     */
    public class SimpleCalendarDialogFragment extends DialogFragment implements OnDateSelectedListener {

        private TextView textView;

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_calendar, null);

            MaterialCalendarView widget = (MaterialCalendarView) view.findViewById(R.id.calendarView);
            // This fragment itself receives the widget's date selection events.
            widget.setOnDateChangedListener(this);

            Map<String, String> map = new HashMap<>();
            map.put("2017-10-26", "1111");
            map.put("2017-10-11", "副标题");

            // Subtitles are keyed by date text in year-month-day form.
            widget.setSubTitles(map);

            return new AlertDialog.Builder(getActivity())
                    .setView(view)
                    .setPositiveButton(android.R.string.ok, null)
                    .create();
        }

        @Override
        public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
        }
    }

    /**
     * DateFormat instances aren't synchronized, so this shared static needs outside locking if
     * used from several threads.
     */
    private static final DateFormat FORMATTER = SimpleDateFormat.getDateInstance();
}
