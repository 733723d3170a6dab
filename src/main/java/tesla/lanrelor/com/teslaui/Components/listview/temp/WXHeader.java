/*
 * A list row that the list's scroll view moves on every scroll, through stick.
 */
package tesla.lanrelor.com.teslaui.Components.listview.temp;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXVContainer;

/**
 * A row of a WXListComponent ("tsl-header") that sticks to the top of the list once scrolled past.
 */
public class WXHeader extends WXCell {

    public WXHeader(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, boolean isLazy) {
        super(instance, dom, parent, isLazy);
    }

    /** Keeps the row at the top of the list's visible part while the list is scrolled below its place. */
    void stick(int scrollY) {
        // Example: with top 200 and scrollY 300, over is 100, so the row moves down 100 and stays
        // at the visible top, and the raised Z draws it over the rows below.
        int over = Math.max(0, scrollY - getHostView().getTop());
        getHostView().setTranslationY(over);
        getHostView().setTranslationZ(over > 0 ? 1 : 0);
    }
}
