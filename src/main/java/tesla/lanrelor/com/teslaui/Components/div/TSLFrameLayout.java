/*
 * Thin WXFrameLayout subclass that only passes the context on to the weex frame layout.
 */
package tesla.lanrelor.com.teslaui.Components.div;

import android.content.Context;

import com.taobao.weex.ui.view.WXFrameLayout;

/**
 * The view of a TSLDiv: a div's frame layout.
 */
public class TSLFrameLayout extends WXFrameLayout {
    public TSLFrameLayout(Context context) {
        super(context);
    }
}
