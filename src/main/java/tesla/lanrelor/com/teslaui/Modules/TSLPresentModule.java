/*
 * Opens a Weex page in a new NoBackBaseActivity and finishes the current one, reporting to JS
 * through a callback id. open first lets a registered navigation bar setter handle the JSON
 * parameter; otherwise it reads its url and option, starts the activity for a result, and answers
 * WX_SUCCESS. An empty parameter, a missing url or any exception answers MSG_FAILED instead.
 */
package tesla.lanrelor.com.teslaui.Modules;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.utils.WXLogUtils;

import java.util.Map;

import org.json.JSONObject;

import tesla.ucmed.com.teslaui.Activity.NoBackBaseActivity;

public class TSLPresentModule extends WXModule {

    //    标识对应的WeexInstance
    private static final String INSTANCE_ID = "instanceId";
    /**
     * Sent as the result data through the callback id passed to open.
     */
    public static final String MSG_SUCCESS = "WX_SUCCESS";
    public static final String MSG_FAILED = "MSG_FAILED";
    private static final String WEEXBase = "com.taobao.android.intent.category.WEEXBase";
    private static final String TAG = "Navigator";


    @SuppressWarnings("WeakerAccess")
    @JSMethod(uiThread = true)
    public void open(String param,String callback) {
        // An empty parameter skips both paths and reaches the MSG_FAILED answer at the end.
        if (!TextUtils.isEmpty(param)) {

            //已注册的导航器处理成功时直接返回
            if ( WXSDKEngine.getActivityNavBarSetter() != null &&  WXSDKEngine.getActivityNavBarSetter().push(param)){
                WXBridgeManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callback, MSG_SUCCESS);
                return;
            }

            try {
                // param must be a JSON object string; a parse error is logged by the catch below
                // and reported as MSG_FAILED.
                JSONObject object=new JSONObject(param);
                String url = object.optString("url", "");
                // An empty or missing url falls through to MSG_FAILED.
                if (!TextUtils.isEmpty(url)) {
                    Uri uri = Uri.parse(url);
                    String schema = uri.getScheme();
                    Uri.Builder builder = uri.buildUpon();
                    if (TextUtils.isEmpty(schema)) {
                        builder.scheme("http");
                    }
                    Intent intent = new Intent(mWXSDKInstance.getContext(), NoBackBaseActivity.class);
                    intent.addCategory(WEEXBase);
                    // The new activity receives the opener's instance id, the option value as a
                    // string ("{}" when absent) and the url as given.
                    intent.putExtra(INSTANCE_ID, mWXSDKInstance.getInstanceId());
                    intent.putExtra("option", object.has("option") ? object.getString("option") : "{}");
                    intent.putExtra("url", url);
                    ((Activity) mWXSDKInstance.getContext()).startActivityForResult(intent, 0);
                    WXBridgeManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callback, MSG_SUCCESS);
                    return;
                }
            } catch (Exception e) {
                WXLogUtils.eTag(TAG, e);
            }
        }

        WXBridgeManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callback, MSG_FAILED);
    }

    @JSMethod(uiThread = true)
    public void close(Map<String, Object> dataMap, JSCallback jsCallback){
        ((Activity)mWXSDKInstance.getContext()).finish();
    }
}
