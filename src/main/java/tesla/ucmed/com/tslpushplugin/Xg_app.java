/*
 * Keeps the page instance and notification icon in static fields shared across the app, and hands
 * device registration to XGPushManager.
 */
package tesla.ucmed.com.tslpushplugin;

import android.content.Context;

import com.taobao.weex.WXSDKInstance;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

/**
 * Push registration of the app: keeps the page instance and notification icon, and registers the
 * device with the push service.
 */
public class Xg_app {
    public static WXSDKInstance mInstance;
    public static int icon;

    /**
     * Each call replaces the previously stored instance and icon.
     */
    public static void init(Context context, WXSDKInstance instance, int iconId) {
        mInstance = instance;
        icon = iconId;
    }

    /**
     * The outcome of registration is reported through callback.
     */
    public static void register(Context context, XGIOperateCallback callback) {
        XGPushManager.registerPush(context, callback);
    }
}
