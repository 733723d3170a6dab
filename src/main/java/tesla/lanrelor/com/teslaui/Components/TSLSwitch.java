/*
 * Wraps a SwitchButton as a Weex component whose checked state is kept in step both ways. The host
 * view is sized from screen density when it is created. Registering "change" installs a listener
 * that reports each toggle to JS and writes the new state back into the node's "checked"
 * attribute. Incoming "checked" values reach setChecked through setProperty, and "color" tints the
 * switch.
 */
package tesla.lanrelor.com.teslaui.Components;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.widget.CompoundButton;

import com.kyleduo.switchbutton.SwitchButton;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.WXResourceUtils;
import com.taobao.weex.utils.WXUtils;

import java.util.HashMap;
import java.util.Map;

public class TSLSwitch extends WXComponent<SwitchButton> {

    public TSLSwitch(WXSDKInstance instance, WXDomObject node, WXVContainer parent, boolean lazy) {
        super(instance, node, parent, lazy);
    }

    @Override
    protected SwitchButton initComponentHostView(@NonNull Context context) {
        SwitchButton switchButton = new SwitchButton(context);
        // The size is in raw pixels, so it stays 22 px on every density.
        switchButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 22);
        // The thumb margin is 2 dp on all four sides. At density 2 that is a RectF of 4 px each
        // way.
        float px = 2 * context.getResources().getDisplayMetrics().density;
        RectF rectF = new RectF(px, px, px, px);
        switchButton.setThumbMargin(rectF);
        px = 25 * context.getResources().getDisplayMetrics().density;
        float width = px;
        float height = px;
        PointF thumbSize = new PointF(width, height);
        switchButton.setThumbSize(thumbSize);
        // Half the shorter side rounds each shape's ends fully. A 25 dp thumb at density 2 is 50 x
        // 50 px and gets a 25 px radius.
        float radius = Math.min(switchButton.getBackSizeF().x, switchButton.getBackSizeF().y) / 2f;
        switchButton.setBackRadius(radius);
        radius = Math.min(switchButton.getThumbSizeF().x, switchButton.getThumbSizeF().y) / 2f;
        switchButton.setThumbRadius(radius);
        return switchButton;
    }

    @Override
    public void addEvent(String type) {
        super.addEvent(type);
        if (type != null) {
            // Only "change" installs a listener, and it replaces any earlier one on the view.
            // Nothing is installed if the host view does not exist yet.
            if (type.equals("change") && getHostView() != null) {
                getHostView().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        // The event carries {value: isChecked}. The separate attrs map sends
                        // "checked" as the string "true" or "false", so the node's attribute
                        // matches the view after a user toggle.
                        Map<String, Object> map = new HashMap<>(2);
                        map.put("value", isChecked);
                        Map<String, Object> attr = new HashMap<>();
                        Map<String, Object> attrMap = new HashMap<>();
                        attrMap.put("checked", Boolean.toString(isChecked));
                        attr.put("attrs", attrMap);
                        WXSDKManager.getInstance().fireEvent(getInstanceId(), getDomObject().getRef(), "change", map, attr);
                    }
                });
            }
        }
    }

    @Override
    protected void removeEventFromView(String event) {
        // Removing any event clears the checked-change listener, not only "change".
        super.removeEventFromView(event);
        if (getHostView() != null) {
            getHostView().setOnCheckedChangeListener(null);
        }
    }


    @Override
    protected boolean setProperty(String key, Object param) {
        switch (key) {
            case "checked":
                // An unparseable value yields null and is ignored. True is still returned, so the
                // superclass does not handle "checked" again.
                Boolean checked = WXUtils.getBoolean(param, null);
                if (checked != null) setChecked(checked);
                return true;
        }
        return super.setProperty(key, param);
    }

    @WXComponentProp(name = "checked")
    public void setChecked(boolean checked) {
        // CompoundButton.setChecked calls the change listener when the state flips. A value set
        // from JS therefore also fires "change" while that event is registered.
        getHostView().setChecked(checked);
    }

    /**
     * when property color is set, call the switch's setTintColor method
     *
     * @param color
     */
    @WXComponentProp(name = "color")
    public void setColor(String color) {
        getHostView().setTintColor(WXResourceUtils.getColor(color));
    }
}
