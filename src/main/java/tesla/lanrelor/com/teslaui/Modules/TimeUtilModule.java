/*
 * Exposes two time-formatting helpers to Weex JavaScript; each passes the time value to TimeUtil
 * and sends back the string it returns, so all formatting rules live in TimeUtil.
 */
package tesla.lanrelor.com.teslaui.Modules;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import tesla.ucmed.com.teslaui.util.TimeUtil;

public class TimeUtilModule  extends WXModule  {

    @JSMethod
    public void getTimeStr(long time,JSCallback jsCallback) {
        jsCallback.invoke(TimeUtil.getTimeStr(time));
    }

    @JSMethod
    public void getChatTimeStr(long time,JSCallback jsCallback) {
        jsCallback.invoke(TimeUtil.getChatTimeStr(time));
    }
}
