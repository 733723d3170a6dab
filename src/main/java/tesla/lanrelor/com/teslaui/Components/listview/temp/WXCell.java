/*
 * A list row that adds nothing to WXDiv: the constructor hands all four arguments to the div, so
 * the row lays out its children as a div would.
 */
package tesla.lanrelor.com.teslaui.Components.listview.temp;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXDiv;
import com.taobao.weex.ui.component.WXVContainer;

/**
 * A row of a WXListComponent ("tsl-cell"): its children laid out as in a div.
 */
public class WXCell extends WXDiv {

    public WXCell(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, boolean isLazy) {
        super(instance, dom, parent, isLazy);
    }
}
