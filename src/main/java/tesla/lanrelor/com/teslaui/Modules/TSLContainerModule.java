/*
 * Lets pages exchange messages by id and handle the back action through JavaScript callbacks.
 * registerNotify keeps a callback under an id in a static map shared by all instances, so a later
 * registration replaces the earlier one. notify invokes it with invokeAndKeepAlive, so it can fire
 * repeatedly. registerBack stores its callback and hands it to the hosting BaseWeexActivity, which
 * the context must be; notifyBack invokes the stored callback.
 */
package tesla.lanrelor.com.teslaui.Modules;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

import tesla.ucmed.com.teslaui.Activity.BaseWeexActivity;

public class TSLContainerModule extends WXModule {

    public static Map<String, JSCallback> map = new HashMap<>();

    @JSMethod(uiThread = false)
    public static void registerNotify(String messageId, JSCallback callback) {
        map.put(messageId, callback);
    }

    @JSMethod(uiThread = false)
    public static void notify(String messageId, Object message) {
        if (map.get(messageId) != null) {
            map.get(messageId).invokeAndKeepAlive(message);
        }
    }

    private JSCallback backCallback;
    @JSMethod(uiThread = false)
    public  void registerBack( JSCallback callback) {
        this.backCallback =callback;
        ((BaseWeexActivity)mWXSDKInstance.getContext()).setBack_jscallback(callback);
    }

    @JSMethod(uiThread = false)
    public void  notifyBack( Object message) {
        if (backCallback!= null) {
            backCallback.invokeAndKeepAlive(message);
        }
    }
}
