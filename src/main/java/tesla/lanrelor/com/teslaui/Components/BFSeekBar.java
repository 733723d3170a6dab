/*
 * Exposes an Android seek bar as a Weex component whose value lives in an arbitrary integer range
 * [minValue, maxValue], while the host widget only counts progress from zero. The min, max and
 * value setters keep the range in user units and push max-min and value-min to the widget. The
 * change listener reverses that, adding minValue back before firing a "change" event. Color
 * properties tint the progress layers or the thumb through SRC_IN color filters.
 */
package tesla.lanrelor.com.teslaui.Components;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatSeekBar;
import android.text.TextUtils;
import android.widget.SeekBar;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.WXResourceUtils;
import com.taobao.weex.utils.WXUtils;

import java.util.HashMap;
import java.util.Map;

public class BFSeekBar extends WXComponent<AppCompatSeekBar> {

    /**
     * currentValue is kept in user units, not as widget progress, so it stays correct when min or
     * max changes; the change listener also rewrites it, so a later range change keeps the dragged
     * value.
     */
    int currentValue,minValue;
    private int maxValue;
    private static final String EVENT_CHANGE = "change";
    private static final String PROPERTY_MIN = "minValue";
    private static final String PROPERTY_MAX = "maxValue";
    private static final String PROPERTY_CURRENT = "value";
    private static final String PROPERTY_MinTrackColor = "mintrackColor";
    private static final String PROPERTY_MaxTrackColor = "maxtrackColor";
    private static final String PROPERTY_ThumbColor = "thumbColor";
    private static final String PROPERTY_ThumbImage = "thumbImage";
    public BFSeekBar(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, boolean isLazy) {
        super(instance, dom, parent, isLazy);
    }

    @Override
    protected AppCompatSeekBar initComponentHostView(@NonNull Context context) {
        AppCompatSeekBar seekBar = new AppCompatSeekBar(context);
        return seekBar;
    }
    /**
     * The numeric and color keys are handled here and return true; every other key, including
     * thumbImage, goes to the base class.
     */
    @Override
    protected boolean setProperty(String key, Object param) {
        switch (key) {
            case PROPERTY_MIN:
                setMinValue(WXUtils.getInt(param));
                return true;
            case PROPERTY_MAX:
                setMaxValue(WXUtils.getInt(param));
                return true;
            case PROPERTY_CURRENT:
                setCurrentValue(WXUtils.getInt(param));
                return true;
            case PROPERTY_MinTrackColor:
                setMinTrackColor(WXUtils.getString(param,null));
                return true;
            case PROPERTY_MaxTrackColor:
                setMaxTrackColor(WXUtils.getString(param,null));
                return true;
            case PROPERTY_ThumbColor:
                setThumbColor(WXUtils.getString(param,null));
                return true;
        }
        return super.setProperty(key, param);
    }

    @WXComponentProp(name = PROPERTY_MIN)
    public void setMinValue(int min){
        minValue = min;
        // Shifts the range so progress 0 maps to min, e.g. min 10, max 50, value 30 gives
        // setMax(40) and setProgress(20); progress is recomputed because it is stored relative to
        // min.
        getHostView().setMax(maxValue-minValue);
        getHostView().setProgress(currentValue-minValue);
    }
    @WXComponentProp(name = PROPERTY_MAX)
    public void setMaxValue(int max){
        maxValue = max;
        // Progress is reapplied after setMax, so a value set before a larger max is shown once
        // the max allows it. A smaller max still lowers the progress to the new max.
        getHostView().setMax(maxValue-minValue);
        getHostView().setProgress(currentValue-minValue);
    }
    @WXComponentProp(name = PROPERTY_CURRENT)
    public void setCurrentValue(int current){
        currentValue = current;
        // Only progress changes; a value outside [min, max] gives an offset the widget clamps to
        // its own range, while currentValue keeps the unclamped number.
        getHostView().setProgress(currentValue-minValue);
    }
    @WXComponentProp(name = PROPERTY_MinTrackColor)
    public void setMinTrackColor(String color){
        if (getHostView()==null)
            return;
        // A null or empty color is ignored, and so is any string WXResourceUtils.getColor cannot
        // parse, which it reports as Integer.MIN_VALUE.
        if (!TextUtils.isEmpty(color)) {
            int c = WXResourceUtils.getColor(color);
            if (c != Integer.MIN_VALUE) {
                // The cast requires a LayerDrawable progress drawable, otherwise it throws
                // ClassCastException; only the first layer with the progress id, the filled part
                // of the track, is tinted.
                LayerDrawable drawable = (LayerDrawable) getHostView().getProgressDrawable();
                for (int i = 0; i < drawable.getNumberOfLayers(); i++) {
                    if (android.R.id.progress == drawable.getId(i)) {
                        drawable.getDrawable(i).setColorFilter(c, PorterDuff.Mode.SRC_IN);
                        break;
                    }
                }
            }
        }
    }
    @WXComponentProp(name = PROPERTY_MaxTrackColor)
    public void setMaxTrackColor(String color){
        if (getHostView()==null)
            return;
        if (!TextUtils.isEmpty(color)) {
            int c = WXResourceUtils.getColor(color);
            if (c != Integer.MIN_VALUE) {
                LayerDrawable drawable = (LayerDrawable) getHostView().getProgressDrawable();
                for (int i = 0; i < drawable.getNumberOfLayers(); i++) {
                    // Unlike the min track, both the secondary progress and background layers are
                    // tinted and the loop does not stop early, so every matching layer takes the
                    // color.
                    if (android.R.id.secondaryProgress == drawable.getId(i)) {
                        drawable.getDrawable(i).setColorFilter(c, PorterDuff.Mode.SRC_IN);
                    }
                    if (android.R.id.background == drawable.getId(i)) {
                        drawable.getDrawable(i).setColorFilter(c, PorterDuff.Mode.SRC_IN);
                    }
                }
            }
        }
    }
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @WXComponentProp(name = PROPERTY_ThumbColor)
    public void setThumbColor(String color) {
        if (getHostView()==null)
            return;
        if (!TextUtils.isEmpty(color)) {
            int c = WXResourceUtils.getColor(color);
            if (c != Integer.MIN_VALUE) {
                // SRC_IN keeps the thumb's shape and alpha but replaces its colors; getThumb needs
                // API 16, hence the TargetApi mark.
                getHostView().getThumb().setColorFilter(c, PorterDuff.Mode.SRC_IN);
            }
        }
    }
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @WXComponentProp(name = PROPERTY_ThumbImage)
    public void setThumbImage(String url) {

    }

    @Override
    public void addEvent(String event) {
        // Only "change" installs a listener, and only once the real view exists; other events, and
        // "change" before the view exists, go to the base class.
        if (event.equals(EVENT_CHANGE)&&getRealView()!=null){
            getHostView().setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Progress is offset back into user units, e.g. progress 25 with min 10 yields
                    // value 35. fromUser is not checked, so the setProgress calls in the value,
                    // min and max setters also fire the event whenever progress actually changes.
                    currentValue = progress+minValue;
                    Map<String,Object> params = new HashMap<>();
                    params.put("value",currentValue);
                    getInstance().fireEvent(getRef(), EVENT_CHANGE, params);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        }else {
            super.addEvent(event);
        }
    }
}
