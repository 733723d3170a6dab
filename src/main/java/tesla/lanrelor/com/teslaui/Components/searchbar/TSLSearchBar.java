/*
 * Exposes a SearchBarView to Weex pages as a component. Props reach the view through setProperty
 * or the annotated setters. User actions come back to the page as "cancel", "search", "change"
 * and, once a click listener is attached, "click" events. The host view is built in
 * initComponentHostView, and every setter and JS method works through getHostView(), so they need
 * that view to exist first.
 */
package tesla.lanrelor.com.teslaui.Components.searchbar;

import android.content.Context;
import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.common.Constants;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.WXResourceUtils;

import java.util.HashMap;
import java.util.Map;

public class TSLSearchBar extends WXComponent<SearchBarView> {


    public TSLSearchBar(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, boolean isLazy) {

        super(instance, dom, parent, isLazy);
    }

    @Override
    public void updateProperties(Map<String, Object> props) {

        super.updateProperties(props);


    }


    @Override
    protected boolean setProperty(String key, Object param) {

        // The super result is discarded; this method returns true only for the tintcolor,
        // backgroundColor and showCancel keys, while "value" updates the text but leaves result
        // false.
        super.setProperty(key, param);
        boolean result = false;
        switch (key) {

            case "value":
                // The cast assumes a String; any other type throws ClassCastException.
                this.setValue((String) param);
                break;
            case "tintcolor":
                // The color string is parsed into a color int and applied to the cancel button's
                // text, not to the field.
                int tintColor = WXResourceUtils.getColor((String) param);
                getHostView().setCancelBtnTextColor(tintColor);
                result = true;
                break;
            case "backgroundColor":
                int color = WXResourceUtils.getColor((String) param);
                getHostView().setBackgroundColor(color);
                result = true;
                break;
            case "showCancel":

                // Unboxing the Boolean means a null param throws NullPointerException.
                this.setShowCancel((Boolean) param);
                result = true;
                break;

        }


        return result;
    }

    @Override
    public void addEvent(String event) {
        super.addEvent(event);

        // The listener is attached only if the host view already exists; adding the click event
        // before that attaches nothing here.
        if (event.equals(Constants.Event.CLICK) && getHostView() != null) {

            getHostView().setClickListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only ACTION_DOWN fires, so one touch sequence gives one click even though
                    // MOVE and UP events also arrive.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {

                        fireEvent(Constants.Event.CLICK);
                    }
                    // Returning false leaves the touch unconsumed, so the view's own touch
                    // handling still runs.
                    return false;
                }
            });
        }

    }

    @Override
    protected SearchBarView initComponentHostView(Context context) {
        // Anonymous subclass so the default cancel behaviour runs first, then the page gets
        // "cancel".
        SearchBarView searchBar = new SearchBarView(context) {

            @Override
            public void onCancelAction() {
                super.onCancelAction();
                fireEvent("cancel");

            }
        };




        searchBar.setOnSearchBarStateChangedListener(new SearchBarView.OnSearchBarStateChangedListener() {
            @Override
            public void onPrepareSearch(EditText v) {

            }

            @Override
            public void onCancel(EditText v) {


            }

            @Override
            public boolean onSearchEvent(EditText v) {

                // The current field text goes to the page under the "text" key; getInstanceId and
                // getRef address this exact node.
                Map<String,Object> params = new HashMap<>();
                params.put("text",v.getText().toString());
                WXBridgeManager.getInstance().fireEventOnNode(getInstanceId(), getRef(), "search", params, null);

                return false;
            }


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // s is the whole field text, so typing "a" then "b" sends "a" and then "ab".
                Map<String,Object> params = new HashMap<>();
                params.put("text",s.toString());
                WXBridgeManager.getInstance().fireEventOnNode(getInstanceId(), getRef(), "change", params, null);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        return searchBar;
    }


    @WXComponentProp(name = "placeholder")
    public void setPlaceholder(String placeholder) {
        getHostView().setHint(placeholder);
    }

    @WXComponentProp(name = "showCancel")
    public void setShowCancel(boolean showCancel) {

        getHostView().setShowCancel(showCancel);
    }

    @WXComponentProp(name = "value")
    public void setValue(String value) {
        getHostView().setText(value);
    }

    @JSMethod(uiThread = true)
    public void blur() {
        if (getParent() != null) {
            // The parent is told to take focus before the field gives it up.
            getParent().interceptFocus();

        }
        getHostView().blur();
    }

    @JSMethod
    public void focus() {
        if (getParent() != null) {
            // The parent is told to ignore focus so it does not pull focus back from the field.
            getParent().ignoreFocus();

        }
        getHostView().focus();
    }

    @JSMethod
    public void cleartext()
    {
        // The inner EditText is reached directly; setText(null) leaves it empty.
        getHostView().mSearchEdit.setText(null);
    }
}
