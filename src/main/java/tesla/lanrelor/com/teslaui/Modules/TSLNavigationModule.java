/*
 * Exposes page navigation to Weex scripts by driving the activity stack that AppManager tracks.
 * push starts a BaseActivity for a page and files the caller's JSCallback in a static map under a
 * fresh id. pop, goBack and backpage close activities and drop (or, for pop, fire) the callbacks
 * of the pages they close, matched through each BaseWeexActivity's callbackid field. The nav-bar
 * methods forward to the SDK's ActivityNavBarSetter and answer through WXBridgeManager with
 * MSG_SUCCESS or MSG_FAILED. A separate static callback carries activity-count changes pushed by
 * notifyAppCount.
 */
package tesla.lanrelor.com.teslaui.Modules;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.utils.WXLogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

import tesla.lanrelor.com.teslaui.Activity.BaseActivity;
import tesla.ucmed.com.teslaui.Activity.BaseWeexActivity;
import tesla.ucmed.com.teslaui.WXApplication;
import tesla.lanrelor.com.teslaui.util.AppManager;

/**
 * 自定义模块
 */

public class TSLNavigationModule extends WXModule {

    /**
     * TAG for debug
     */
    private static final String TAG = "Navigator";

    /**
     * Activity启动参数
     */
    private static final String INSTANCE_ID = "instanceId";
    /**
     * Activity Action
     */
    private final String WEEX = "com.taobao.android.intent.category.WEEX";
    /**
     * Category added to every Intent that push builds.
     */
    private static final String WEEXBase = "com.taobao.android.intent.category.WEEXBase";

    /**
     * Reply strings sent back to the script by the nav-bar methods through
     * WXBridgeManager.callback.
     */
    public static final String MSG_SUCCESS = "WX_SUCCESS";
    public static final String MSG_FAILED = "MSG_FAILED";


    /**
     * push 打开页面的回调，按 callbackid 保存
     */
    private static ArrayMap<String, JSCallback> jsCallbacks = new ArrayMap<>();
    /**
     * 监听前后台
     */
    public static JSCallback appCountCallback = null;

    /**
     * The url argument is a JSON object string, not a bare URL. Its "url" key is required, and the
     * method returns quietly when it is missing or empty. The "option", "hardwareAccelerated",
     * "screenOrientation" and "immergeColor" keys are optional and default to "{}", "", "portrait"
     * and "". Any parse or launch error is logged under TAG, and then no callback is stored.
     */
    @JSMethod(uiThread = true)
    public void push(String url, final JSCallback callback) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // An installed nav-bar setter that reports it handled the push takes over completely, so
        // no activity is started and the callback is never stored.
        if (WXSDKEngine.getActivityNavBarSetter() != null && WXSDKEngine.getActivityNavBarSetter().push(url)) {
            return;
        }
        try {
            JSONObject options = new JSONObject(url);
            String reqUrl = options.optString("url", "");
            if (TextUtils.isEmpty(reqUrl)) {
                return;
            }
            Uri uri = Uri.parse(reqUrl);
            String scheme = uri.getScheme();
            Uri.Builder builder = uri.buildUpon();
            if (TextUtils.isEmpty(scheme)) {
                builder.scheme("http");
            }
            String screenOrientation = options.optString("screenOrientation", "portrait");
            String immergeColor = options.optString("immergeColor", "");
            Intent intent = new Intent(mWXSDKInstance.getContext(), BaseActivity.class);
            intent.addCategory(WEEXBase);
            intent.putExtra(INSTANCE_ID, mWXSDKInstance.getInstanceId());
            // The "option" value is forwarded as a string, so the opened page receives it
            // unparsed.
            intent.putExtra("option", options.has("option")?options.getString("option"):"{}");
            intent.putExtra("url", reqUrl);
            intent.putExtra("hardwareAccelerated", options.optString("hardwareAccelerated", ""));
            intent.putExtra("screenOrientation", screenOrientation);
            intent.putExtra("immergeColor", immergeColor);
            // The id is a random long followed by the current millis, written as decimal text, for
            // example "-42" + "1234" gives "-421234". It keys jsCallbacks, so two pushes yielding
            // the same text would overwrite each other's callback.
            String callbackid = "" + new Random().nextLong() + System.currentTimeMillis();
            intent.putExtra("callbackid", callbackid);
            mWXSDKInstance.getContext().startActivity(intent);
            // The callback is stored only after startActivity returns. It stays in the shared map
            // until pop, goBack or backpage closes a BaseWeexActivity whose callbackid equals this
            // key.
            jsCallbacks.put(callbackid, callback);
        } catch (Exception e) {
            WXLogUtils.eTag(TAG, e);
        }
    }

    /**
     * Two modes. With "backpages" = n, it closes n top activities and invokes at most one
     * callback, the one belonging to the last BaseWeexActivity closed, that is the deepest page,
     * with the whole para map. Without it, it closes only the top activity and passes para to that
     * page's callback if one is stored. The value under "backpages" must be an Integer, or the
     * cast throws.
     */
    @JSMethod(uiThread = true)
    public void pop(Map para) {
        if (para != null && para.containsKey("backpages")) {
            int backNum = (Integer) para.get("backpages");
            JSCallback tempcallback = null;
            for (int i = 0; i < backNum; i++) {
                if (AppManager.currentActivity() instanceof BaseWeexActivity) {
                    String tempid = ((BaseWeexActivity) AppManager.currentActivity()).callbackid;
                    // tempcallback is overwritten on each closed Weex page, and the map entry is
                    // removed even when the result goes unused. With backpages = 2, the callback
                    // of the second page closed is the one invoked.
                    tempcallback = jsCallbacks.get(tempid);
                    jsCallbacks.remove(tempid);
                }
                AppManager.finishCurrentActivity();
            }
            if (tempcallback != null) {
                tempcallback.invoke(para);
            }
        } else {
            // The size check only skips the lookup when no callbacks are stored. The top activity
            // is closed in either case.
            if (jsCallbacks.size() > 0) {
                if (AppManager.currentActivity() instanceof BaseWeexActivity) {
                    String tempid = ((BaseWeexActivity) AppManager.currentActivity()).callbackid;
                    if (jsCallbacks.get(tempid) != null) {
                        jsCallbacks.get(tempid).invoke(para);
                    }
                    jsCallbacks.remove(tempid);
                }
            }
            AppManager.finishCurrentActivity();
        }
    }

    @JSMethod(uiThread = true)
    public void gotoRoot() {
        // Finishes from the top until only the bottom activity remains. A one-entry stack is left
        // untouched.
        if (AppManager.getActivityStack().size() != 1) {
            while (AppManager.getActivityStack().size() > 1) {
                AppManager.finishCurrentActivity();
            }
        }
    }




    /**
     * Behaves the same as gotoRoot: everything above the bottom activity is finished.
     */
    @JSMethod(uiThread = true)
    public void close(Map options, JSCallback callback) {
        if (AppManager.getActivityStack().size() != 1) {
            while (AppManager.getActivityStack().size() > 1) {
                AppManager.finishCurrentActivity();
            }
        }
    }

    /**
     * backNum counts the pages to keep above the bottom one, not the pages to close. With 5
     * activities and backNum = 1 the loop runs 5 - 1 - 1 = 3 times, leaving 2. When backNum is at
     * least size - 1, nothing is closed.
     */
    @JSMethod(uiThread = true)
    public void goBack(int backNum) {
        int size = AppManager.getLength();
        for (int i = 0; i < size - backNum - 1; i++) {
            if (AppManager.currentActivity() instanceof BaseWeexActivity) {
                String tempid = ((BaseWeexActivity) AppManager.currentActivity()).callbackid;
                // Dropping the closed page's callback without invoking it keeps the shared map
                // from holding callbacks for pages that no longer exist.
                if (tempid != null && jsCallbacks.containsKey(tempid)) {
                    jsCallbacks.remove(tempid);
                }
            }
            AppManager.finishCurrentActivity();
        }
    }

    @JSMethod(uiThread = true)
    public void backpage(int backNum) {
        // Closes exactly backNum top activities, but only when the stack holds at least that many.
        // Otherwise nothing happens. Callbacks of closed Weex pages are discarded without being
        // invoked.
        if (AppManager.getLength() >= backNum) {
            for (int i = 0; i < backNum; i++) {
                if (AppManager.currentActivity() instanceof BaseWeexActivity) {
                    String tempid = ((BaseWeexActivity) AppManager.currentActivity()).callbackid;
                    if (tempid != null && jsCallbacks.containsKey(tempid)) {
                        jsCallbacks.remove(tempid);
                    }
                }
                AppManager.finishCurrentActivity();
            }
        }
    }

    @JSMethod
    public void moveTaskToBack(){
        ((Activity)mWXSDKInstance.getContext()).moveTaskToBack(true);
    }

    /**
     * 判断当前是否在后台
     * @param cb
     */
    @JSMethod(uiThread = false)
    public void isBackStage(JSCallback cb) {
        // A WXApplication.mCount below 1 is reported as being in the background.
        if (WXApplication.mCount < 1) {
            cb.invoke(true);
        } else {
            cb.invoke(false);
        }

    }

    @JSMethod(uiThread = true)
    public void canAssistBack(boolean can) {
        // The instanceof test looks at AppManager's top activity, while the flag is written on
        // this instance's own context.
        if (mWXSDKInstance.getContext() != null) {
            if (AppManager.currentActivity() instanceof BaseWeexActivity) {
                ((BaseWeexActivity) mWXSDKInstance.getContext()).canAssistBack = can;
            }

        }
    }


    @JSMethod(uiThread = true)
    public void isRootPage(JSCallback cb) {
        // The class name is cut from Object.toString output, for example "a.b.IndexActivity@1f2e"
        // gives "IndexActivity". The answer is sent as the string "true" or "false", not as a
        // boolean.
        String activityname = mWXSDKInstance.getContext().toString();
        activityname = activityname.substring(activityname.lastIndexOf(".") + 1, activityname.indexOf("@"));
        if (activityname.equals("IndexActivity")) {
            cb.invoke(String.valueOf(true));
        } else {
            cb.invoke(String.valueOf(false));
        }

    }



    @JSMethod(uiThread = false)
    public void getPageStack(JSCallback cb) {
        // Lists pages in AppManager's stack order. Weex pages are listed by their url field, and
        // other activities by their local class name.
        List<String> pageList = new ArrayList<>();
        for (Activity act : AppManager.getActivityStack()) {
            if (act instanceof BaseWeexActivity) {
                pageList.add(((BaseWeexActivity) act).url);
            } else {
                pageList.add(act.getLocalClassName());
            }
        }
        cb.invoke(pageList);
    }

    /**
     * 注册监听activity数量
     * @param cb
     */
    @JSMethod
    public void registerAppCount(JSCallback cb) {
        // Static and single-slot, so a later registration from any page replaces the earlier one.
        appCountCallback = cb;
    }

    /**
     *  activity 数量发生改变
     * @param bool
     */
    public static void notifyAppCount(Object bool) {
        if (appCountCallback != null) {
            // invokeAndKeepAlive keeps the callback usable, so each count change reaches the same
            // registered function.
            appCountCallback.invokeAndKeepAlive(bool);
        }
    }

    /**
     * 刷新当前页面
     * @param params
     */
    @JSMethod(uiThread = true)
    public void refreshWeex(Map params) {
        ((BaseWeexActivity) mWXSDKInstance.getContext()).mReloadReceiver.onReceive(mWXSDKInstance.getContext(), new Intent("js_framework_reload"));
    }

    /**
     * todo 添加右侧 NavbarItem
     * @param name
     * @param callback
     */
    @JSMethod
    public void setNavBarRightItem(String name, String callback) {
        // An empty name fails at once without consulting the setter. A missing setter, or one that
        // returns false, also fails. The result is sent to the script's callback id.
        boolean isSuccess;
        if (TextUtils.isEmpty(name)) {
            isSuccess = false;
        } else {
            isSuccess = true;

            if (WXSDKEngine.getActivityNavBarSetter() == null || !WXSDKEngine.getActivityNavBarSetter().setNavBarRightItem(name)) {
                isSuccess = false;
            }
        }
        if (isSuccess) {
            WXBridgeManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callback, MSG_SUCCESS);
        } else {
            WXBridgeManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callback, MSG_FAILED);
        }
    }

    /**
     * todo 清空右侧 NavbarItem
     * @param name
     * @param callback
     */
    @JSMethod
    public void clearNavBarRightItem(String name, String callback) {
        // Unlike the setters, the clear methods pass name through unchecked, so success depends
        // only on the nav-bar setter.
        boolean isSuccess = true;
        if (WXSDKEngine.getActivityNavBarSetter() == null || !WXSDKEngine.getActivityNavBarSetter().clearNavBarRightItem(name)) {
            isSuccess = false;
        }
        if (isSuccess) {
            WXBridgeManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callback, MSG_SUCCESS);
        } else {
            WXBridgeManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callback, MSG_FAILED);
        }
    }

    /**
     * todo 添加 左侧 NavbarItem
     * @param name
     * @param callback
     */
    @JSMethod
    public void setNavBarLeftItem(String name, String callback) {
        // Same flow as setNavBarRightItem, applied to the left item.
        boolean isSuccess;
        if (TextUtils.isEmpty(name)) {
            isSuccess = false;
        } else {
            isSuccess = true;

            if (WXSDKEngine.getActivityNavBarSetter() == null || !WXSDKEngine.getActivityNavBarSetter().setNavBarLeftItem(name)) {
                isSuccess = false;
            }
        }
        if (isSuccess) {
            WXBridgeManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callback, MSG_SUCCESS);
        } else {
            WXBridgeManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callback, MSG_FAILED);
        }
    }

    /**
     * todo 清空 左侧 NavbarItem
     * @param name
     * @param callback
     */
    @JSMethod
    public void clearNavBarLeftItem(String name, String callback) {
        // Same flow as clearNavBarRightItem, applied to the left item.
        boolean isSuccess = true;
        if (WXSDKEngine.getActivityNavBarSetter() == null || !WXSDKEngine.getActivityNavBarSetter().clearNavBarLeftItem(name)) {
            isSuccess = false;
        }
        if (isSuccess) {
            WXBridgeManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callback, MSG_SUCCESS);
        } else {
            WXBridgeManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callback, MSG_FAILED);
        }
    }

    /**
     * todo 添加 更多 NavbarItem
     * @param name
     * @param callback
     */
    @JSMethod
    public void setNavBarMoreItem(String name, String callback) {
        // Same flow as setNavBarRightItem, applied to the "more" item.
        boolean isSuccess;
        if (TextUtils.isEmpty(name)) {
            isSuccess = false;
        } else {
            isSuccess = true;

            if (WXSDKEngine.getActivityNavBarSetter() == null || !WXSDKEngine.getActivityNavBarSetter().setNavBarMoreItem(name)) {
                isSuccess = false;
            }
        }
        if (isSuccess) {
            WXBridgeManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callback, MSG_SUCCESS);
        } else {
            WXBridgeManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callback, MSG_FAILED);
        }
    }

    /**
     * todo 清空 更多 NavbarItem
     * @param name
     * @param callback
     */
    @JSMethod
    public void clearNavBarMoreItem(String name, String callback) {
        // Same flow as clearNavBarRightItem, applied to the "more" item.
        boolean isSuccess = true;
        if (WXSDKEngine.getActivityNavBarSetter() == null || !WXSDKEngine.getActivityNavBarSetter().clearNavBarMoreItem(name)) {
            isSuccess = false;
        }
        if (isSuccess) {
            WXBridgeManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callback, MSG_SUCCESS);
        } else {
            WXBridgeManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callback, MSG_FAILED);
        }
    }

    /**
     * todo 添加 NavbarTitle
     * @param name
     * @param callback
     */
    @JSMethod
    public void setNavBarTitle(String name, String callback) {
        // Same flow as the item setters: an empty title, a missing setter or a false result all
        // reply MSG_FAILED.
        boolean isSuccess;
        if (TextUtils.isEmpty(name)) {
            isSuccess = false;
        } else {
            isSuccess = true;

            if (WXSDKEngine.getActivityNavBarSetter() == null || !WXSDKEngine.getActivityNavBarSetter().setNavBarTitle(name)) {
                isSuccess = false;
            }
        }
        if (isSuccess) {
            WXBridgeManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callback, MSG_SUCCESS);
        } else {
            WXBridgeManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callback, MSG_FAILED);
        }
    }
}
