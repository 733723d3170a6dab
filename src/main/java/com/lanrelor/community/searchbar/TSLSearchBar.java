/*
 * Exposes SearchBarView as a Weex component. Its host view is an anonymous subclass whose
 * exitEditMode also fires a "cancel" event. Its state listener fires "search" with the text on a
 * keyboard submit and "change" with the text on every edit. Properties arrive through setProperty
 * or through the annotated setters, and a JS method lets script open edit mode.
 */
package com.lanrelor.community.searchbar;

import android.content.Context;
import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.WXResourceUtils;

import java.util.HashMap;
import java.util.Map;

public class TSLSearchBar extends WXComponent {

    public TSLSearchBar(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, boolean isLazy) {
        super(instance, dom, parent, isLazy);
    }

    @Override
    protected View initComponentHostView(Context context) {
        return createHostView(context);
    }

    @Override
    public void updateProperties(Map<String, Object> props) {
        super.updateProperties(props);
    }

    /**
     * The parent handles the key first and its result is ignored; the three keys below return true
     * and every other key returns false. Color strings are parsed with WXResourceUtils before they
     * are applied.
     */
    @Override
    protected boolean setProperty(String key, Object param) {
        super.setProperty(key, param);
        switch (key) {
            case "showCancel":
                // The cast expects a Boolean and routes to the same setter as the annotated
                // showCancel property.
                setShowCancel((Boolean) param);
                return true;
            case "tintcolor":
                String colorStr = (String) param;
                int color = WXResourceUtils.getColor(colorStr);
                ((SearchBarView) getHostView()).setCancelBtnTextColor(color);
                return true;
            case "backgroundColor":
                String bgColor = (String) param;
                int bdColor = WXResourceUtils.getColor(bgColor);
                ((SearchBarView) getHostView()).setBackgroundColor(bdColor);
                return true;
        }
        return false;
    }

    @Override
    public void addEvent(String type) {
        super.addEvent(type);
        // Only the click event is wired, and only when the host view already exists. Once the
        // listener is set, SearchBarView consumes every touch, so touches no longer open edit mode
        // or clear the text.
        if (type.equals("click") && getHostView() != null) {
            ((SearchBarView) getHostView()).setClickListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Fires once per gesture, on the down event.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        fireEvent("click");
                    }
                    return false;
                }
            });

        }
    }

    protected SearchBarView createHostView(Context context) {
        // exitEditMode runs on a cancel click and on a keyboard search, so a search fires "cancel"
        // before "search".
        SearchBarView searchBarView = new SearchBarView(context) {
            @Override
            public void exitEditMode() {
                super.exitEditMode();
                WXBridgeManager.getInstance().fireEventOnNode(getInstanceId(), getRef(), "cancel", null, null);

            }
        };
        searchBarView.setOnSearchBarStateChnagedListener(new SearchBarView.OnSearchBarStateChangedListener() {

            @Override
            public void onSearchStarted(EditText editText) {

            }

            @Override
            public void onSearchEnded(EditText editText) {

            }

            @Override
            public boolean onSearchSubmitted(EditText editText) {
                // Returning false leaves the editor action unhandled.
                Map<String, Object> data = new HashMap<>();
                data.put("text", editText.getText().toString());
                WXBridgeManager.getInstance().fireEventOnNode(getInstanceId(), getRef(), "search", data, null);
                return false;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Also fires for programmatic changes such as setValue, and for the clear control,
            // which reports an empty string.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Map<String, Object> data = new HashMap<>();
                data.put("text", s.toString());
                WXBridgeManager.getInstance().fireEventOnNode(getInstanceId(), getRef(), "change", data, null);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        return searchBarView;
    }


    @WXComponentProp(name = "placeholder")
    public void setPlaceholder(String placeholder) {
        ((SearchBarView) getHostView()).setHint(placeholder);
    }

    @WXComponentProp(name = "showCancel")
    public void setShowCancel(boolean showCancel) {
        ((SearchBarView) getHostView()).setShowCancel(showCancel);
    }

    /**
     * Setting the value goes through the text watcher and so also fires a "change" event.
     */
    @WXComponentProp(name = "value")
    public void setValue(String value) {
        ((SearchBarView) getHostView()).setText(value);
    }

    /**
     * Runs on the UI thread because it touches views. The parent gives up focus, then the bar
     * enters edit mode: the field is enabled and focused and the keyboard is shown.
     */
    @JSMethod(uiThread = true)
    public void focusInput() {
        if (getParent() != null) {
            getParent().ignoreFocus();
        }
        ((SearchBarView) getHostView()).enterEditMode();
    }
}
