// Stand-in for the Weex SDK (com.taobao.weex.ui.component.AbstractEditComponent): base of the input/textarea components.
package com.taobao.weex.ui.component;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.view.WXEditText;

public abstract class AbstractEditComponent extends WXComponent<WXEditText> {
    public AbstractEditComponent(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, boolean isLazy) {
        super(instance, dom, parent, isLazy);
    }

    @Override
    protected WXEditText initComponentHostView(Context context) {
        return new WXEditText(context);
    }

    /** Takes the focus off the field and hides the soft keyboard. */
    @Override
    public void blur() {
        WXEditText host = getHostView();
        if (host != null && host.hasFocus()) {
            host.clearFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(host.getWindowToken(), 0);
            }
        }
    }
}
