/*
 * Wraps a MaterialSearchBar as a Weex component and forwards its callbacks to the page through
 * WXBridgeManager as "startedit", "change", "endedit", "search", "click" and "cancel" events. Only
 * backgroundColor and showCancel are handled in setProperty; placeholder and value reach the view
 * through the annotated setters. Two paths send "cancel": the overridden disableSearch and
 * onSearchStateChanged with false.
 */
package tesla.lanrelor.com.teslaui.Components.searchbar;

import android.content.Context;
import android.text.Editable;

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

import tesla.lanrelor.com.teslaui.Components.materialsearchbar.MaterialSearchBar;

public class TSLSearchBarMaterial extends WXComponent<MaterialSearchBar> {


    public TSLSearchBarMaterial(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, boolean isLazy) {

        super(instance, dom, parent, isLazy);
    }

    @Override
    public void updateProperties(Map<String, Object> props) {

        super.updateProperties(props);


    }


    @Override
    protected boolean setProperty(String key, Object param) {

        // The super result is discarded; only the two keys below set result to true.
        super.setProperty(key, param);
        boolean result = false;
        switch (key) {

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

        if (event.equals(Constants.Event.CLICK) && getHostView() != null) {


        }

    }

    @Override
    protected MaterialSearchBar initComponentHostView(Context context) {
       // A null AttributeSet is passed because the view is built in code and not inflated from
       // XML.
       MaterialSearchBar searchBar = new MaterialSearchBar(context,null) {

            @Override
            public void disableSearch() {

                // The default behaviour runs first; only then is "cancel" sent to the page.
                super.disableSearch();
                WXBridgeManager.getInstance().fireEventOnNode(getInstanceId(), getRef(), "cancel", null, null);
            }
        };



        searchBar.setOnSearchActionListener(new MaterialSearchBar.OnSearchActionListener() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


                // This runs before every edit, not only the first. Typing one character sends
                // "startedit", then "change", then "endedit".
                WXBridgeManager.getInstance().fireEventOnNode(getInstanceId(), getRef(), "startedit", null, null);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Map<String,Object> params = new HashMap<>();
                // s is the whole field text, so typing "a" then "b" sends "a" and then "ab".
                params.put("text",s.toString());
                WXBridgeManager.getInstance().fireEventOnNode(getInstanceId(), getRef(), "change", params, null);
            }

            @Override
            public void afterTextChanged(Editable s) {
                WXBridgeManager.getInstance().fireEventOnNode(getInstanceId(), getRef(), "endedit", null, null);
            }

            @Override
            public void onSearchStateChanged(boolean enabled) {
                // Only a switch to disabled is reported; enabling search sends nothing.
                if(!enabled)
                {


                    WXBridgeManager.getInstance().fireEventOnNode(getInstanceId(), getRef(), "cancel", null, null);
                }
            }

            @Override
            public void onSearchConfirmed(CharSequence text) {

                Map<String,Object> params = new HashMap<>();
                // The confirmed text is sent under "text"; a null text would throw on toString.
                params.put("text",text.toString());
                WXBridgeManager.getInstance().fireEventOnNode(getInstanceId(), getRef(), "search", params, null);

            }

            @Override
            public void onButtonClicked(int buttonCode) {
                // buttonCode is not forwarded, so the page receives "click" with an empty map and
                // cannot tell which button was pressed.
                HashMap<String, Object> params = new HashMap<>();
                WXBridgeManager.getInstance().fireEventOnNode(getInstanceId(), getRef(), "click", params, null);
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

    }

    @WXComponentProp(name = "value")
    public void setValue(String value) {
        getHostView().setText(value);
    }

    @JSMethod(uiThread = true)
    public void blur() {
        if (getParent() != null) {
            // The parent is told to take focus before the bar gives it up.
            getParent().interceptFocus();

        }
        getHostView().blur();
    }


}
