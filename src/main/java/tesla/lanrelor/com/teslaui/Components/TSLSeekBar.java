/*
 * Weex component that wraps an Android SeekBar and maps an integer min/max/current range onto the
 * SeekBar's zero-based progress. The three value setters keep the SeekBar's max at maxValue -
 * minValue and its progress at currentValue - minValue, and the change listener converts progress
 * back by adding minValue. Track and thumb colours are applied as SRC_IN colour filters on layers
 * of the progress drawable and on the thumb.
 */
package tesla.lanrelor.com.teslaui.Components;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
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

public class TSLSeekBar extends WXComponent<SeekBar> {
    /**
     * Used both to recognise the listener request in addEvent and as the name of the event fired
     * on each progress change.
     */
    private static final String EVENT_CHANGE = "change";
    private static final String PROPERTY_MIN = "minvalue";
    private static final String PROPERTY_MAX = "maxvalue";
    private static final String PROPERTY_CURRENT = "currentvalue";

    /**
     * Colour property names, routed by setProperty to the colour setters.
     */
    private static final String PROPERTY_MinTrackColor = "mintrackcolor";
    private static final String PROPERTY_MaxTrackColor = "maxtrackcolor";
    private static final String PROPERTY_ThumbColor = "thumbcolor";

    /**
     * Range in the page's units, all starting at 0; the SeekBar itself holds only offsets from
     * minValue.
     */
    int minValue;
    private int maxValue;
    int currentValue;

    public TSLSeekBar(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, boolean lazy) {
        super(instance, dom, parent, lazy);
    }

    @Override
    protected SeekBar initComponentHostView(@NonNull Context context) {
        return new SeekBar(context);
    }

    /**
     * Colour properties fall back to black for both tracks and to #cccccc for the thumb when no
     * string value is given.
     */
    @Override
    protected boolean setProperty(String key, Object param) {
        switch (key) {
            case PROPERTY_MIN:
                setMinValue(WXUtils.getInt(param));
                break;
            case PROPERTY_MAX:
                setMaxValue(WXUtils.getInt(param));
                break;
            case PROPERTY_CURRENT:
                setCurrentValue(WXUtils.getInt(param));
                break;

            case PROPERTY_MinTrackColor:
                setMinTrackColor(WXUtils.getString(param, "#000000"));
                break;

            case PROPERTY_MaxTrackColor:
                setMaxTrackColor(WXUtils.getString(param, "#000000"));
                break;
            case PROPERTY_ThumbColor:
                setThumbColor(WXUtils.getString(param, "#cccccc"));
                break;
            default:
                return super.setProperty(key, param);
        }
        return true;
    }

    @WXComponentProp(name = PROPERTY_MIN)
    public void setMinValue(int min) {
        this.minValue = min;
        // SeekBar clamps progress to its max at the time it is set. A current value beyond the
        // range at that moment shows once min, max or current is set again.
        getHostView().setMax(maxValue - minValue);
        getHostView().setProgress(currentValue - minValue);
    }

    /**
     * Example: min 10, max 50 and current 30 give the SeekBar a max of 40 and a progress of 20.
     */
    @WXComponentProp(name = PROPERTY_MAX)
    public void setMaxValue(int max) {
        this.maxValue = max;
        getHostView().setMax(maxValue - minValue);
        getHostView().setProgress(currentValue - minValue);
    }

    /**
     * Only progress is updated; the SeekBar max keeps reflecting the last min and max.
     */
    @WXComponentProp(name = PROPERTY_CURRENT)
    public void setCurrentValue(int current) {
        this.currentValue = current;
        getHostView().setProgress(currentValue - minValue);
    }

    /**
     * Colours only the layer with id progress, the filled part of the track; a colour
     * WXResourceUtils cannot parse (Integer.MIN_VALUE) leaves it unchanged. The progress drawable
     * is cast to LayerDrawable.
     */
    @WXComponentProp(name = PROPERTY_MinTrackColor)
    public void setMinTrackColor(String color) {
        if (getHostView() != null && !TextUtils.isEmpty(color)) {
            int colorInt = WXResourceUtils.getColor(color);
            if (colorInt != Integer.MIN_VALUE) {
                LayerDrawable ld = (LayerDrawable) getHostView().getProgressDrawable();
                for (int i = 0; i < ld.getNumberOfLayers(); i++) {
                    if (android.R.id.progress == ld.getId(i)) {
                        ld.getDrawable(i).setColorFilter(colorInt, PorterDuff.Mode.SRC_IN);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Every layer whose id is secondaryProgress or background gets the same colour, so the whole
     * unfilled track takes it.
     */
    @WXComponentProp(name = PROPERTY_MaxTrackColor)
    public void setMaxTrackColor(String color) {
        if (getHostView() != null && !TextUtils.isEmpty(color)) {
            int colorInt = WXResourceUtils.getColor(color);
            if (colorInt != Integer.MIN_VALUE) {
                LayerDrawable ld = (LayerDrawable) getHostView().getProgressDrawable();
                for (int i = 0; i < ld.getNumberOfLayers(); i++) {
                    if (android.R.id.secondaryProgress == ld.getId(i)) {
                        ld.getDrawable(i).setColorFilter(colorInt, PorterDuff.Mode.SRC_IN);
                    }
                    if (android.R.id.background == ld.getId(i)) {
                        ld.getDrawable(i).setColorFilter(colorInt, PorterDuff.Mode.SRC_IN);
                    }
                }
            }
        }
    }


    /**
     * SeekBar.getThumb needs API 16, hence the TargetApi mark.
     */
    @WXComponentProp(name = PROPERTY_ThumbColor)
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setThumbColor(String color) {
        if (getHostView() != null && !TextUtils.isEmpty(color)) {
            int colorInt = WXResourceUtils.getColor(color);
            if (colorInt != Integer.MIN_VALUE) {
                getHostView().getThumb().setColorFilter(colorInt, PorterDuff.Mode.SRC_IN);
            }
        }
    }

    /**
     * Only change is handled here, and only once the real view exists; any other type, or change
     * before that, goes to the superclass.
     */
    @Override
    public void addEvent(String type) {
        if (type.equals(EVENT_CHANGE) && getRealView() != null) {
            getHostView().setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar,
                                              int progress, boolean fromUser) {
                    // Progress maps back into the page's range, e.g. min 10 and progress 20 report
                    // 30; fromUser is not checked, so programmatic setProgress calls fire the
                    // event too.
                    currentValue = minValue + progress;
                    Map<String, Object> data = new HashMap<>();
                    data.put("value", currentValue);
                    getInstance().fireEvent(getRef(), EVENT_CHANGE, data);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });

        } else {
            super.addEvent(type);
        }
    }

}
