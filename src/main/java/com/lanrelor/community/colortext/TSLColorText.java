/*
 * Weex component that exposes ColorTextView to Weex pages. The framework creates the host view
 * through initComponentHostView, then routes attributes through setProperty, which casts the host
 * view and forwards "data", "background" and "textsize" to it. Registering a "click" event
 * installs a touch listener that fires the Weex click event.
 */
package com.lanrelor.community.colortext;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.WXResourceUtils;

import java.util.Map;

public class TSLColorText extends WXComponent {

    @Override
    protected View initComponentHostView(Context context) {
        return createHostView(context);

    }

    public TSLColorText(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, boolean isLazy) {
        super(instance, dom, parent, isLazy);

    }

    @Override
    public void updateProperties(Map <String, Object> props) {
        super.updateProperties(props);

    }

    @Override
    protected boolean setProperty(String key, Object param) {

        // The superclass runs first for every key. The return value only reports whether one of
        // the three keys handled here matched.
        super.setProperty(key, param);

        switch (key) {
            case "data":
                // The casts assume "data" arrives as a JSONArray and "background" as a colour
                // string; other types throw ClassCastException.
                JSONArray data = (JSONArray) param;
                ((ColorTextView) getHostView()).setData(data);
                return true;
            case "background":
                String color = (String) param;
                int mColor = WXResourceUtils.getColor(color);

                ((ColorTextView) getHostView()).setBack(mColor);
                return true;
            case "textsize":

                ((ColorTextView) getHostView()).setTextSize(param.toString());
                return true;

        }
        return false;
    }

    @Override
    public void addEvent(String type) {
        super.addEvent(type);
        // The listener is only attached when the host view already exists.
        if (type.equals("click") && getHostView() != null) {
            ((ColorTextView) getHostView()).setClickListener(new ClickTouchListener(this));

        }
    }



    protected ColorTextView createHostView(Context context) {
        return new ColorTextView(context);
    }

    private static class ClickTouchListener implements View.OnTouchListener {
        final TSLColorText component;

        ClickTouchListener(TSLColorText component) {
            this.component = component;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Fires on press, not on release, and returns false so the touch is not consumed.
            if (event.getAction() == MotionEvent.ACTION_DOWN)
                this.component.fireEvent("click");
            return false;
        }
    }
}
