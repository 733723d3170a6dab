/*
 * Gives Weex JavaScript pages modal UI: toast, alert, confirm and prompt each take a URL-encoded
 * JSON string, decode and parse it, use default labels for missing fields or failed parses, and
 * report the pressed button, plus typed text for prompt, through the JSCallback. The dialog method
 * instead renders a separate Weex page inside a DialogFragment. It stores src, size and data in
 * fields, then createInstance builds a nested instance and picks where to load the bundle from.
 * The fragment is shown once the rendered view is created. The render listener reads width and
 * height from the fields at that moment, so they always hold the latest dialog call's values.
 */
package tesla.lanrelor.com.teslaui.Modules;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.utils.WXLogUtils;

import java.io.File;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import tesla.lanrelor.com.teslaui.util.AppManager;
import tesla.lanrelor.com.teslaui.util.Bundle_confing;
import tesla.lanrelor.com.teslaui.util.FileUtil;
import tesla.ucmed.com.teslaui.util.SimpleCrypto;

/**
 * Each JS-facing method runs on the Weex instance owned by the base module, read through
 * mWXSDKInstance; the string constants are both JSON keys and default button labels.
 */
public class TSLModalUIModule extends WXModule{
    public static final String MESSAGE = "message";
    public static final String DURATION = "duration";

    public static final String OK_TITLE = "okTitle";
    public static final String DATA = "data";
    public static final String RESULT = "result";
    public static final String CANCEL_TITLE = "cancelTitle";

    public static final String OK = "OK";
    public static final String CANCEL = "Cancel";
    /**
     * Kept between calls so a new toast replaces the text of the same Toast object rather than
     * stacking a second one.
     */
    private Toast toast;

    // 跨平台alert用
    private NestedInstance mNestedInstance;
    /**
     * Bundle path or URL from the last dialog call; createInstance appends ".js" when it is
     * missing.
     */
    private String src;
    /**
     * Pixels or WRAP_CONTENT, copied into the fragment before it is shown and applied to its
     * window in onResume.
     */
    private int width;
    private int height;
    /**
     * Passed as the init data argument of every render call made for the dialog page.
     */
    private String alertData;
    private JSCallback jsCallback;
    private boolean isglobal=false;
    /**
     * Replaced by a fresh fragment each time a nested page reports its view.
     */
    SimpleDialogFragment dialogFragment;

    @JSMethod
    public void toast(String param) {
        // An empty or unparseable param leaves message empty, so the method only logs and shows
        // nothing.
        Log.e("modal", "<<< toast : " + param);
        String message = "";
        int duration = 0;
        if (!TextUtils.isEmpty(param)) {
            try {
                param = URLDecoder.decode(param, "utf-8");
                JSONObject object = new JSONObject(param);
                message = object.optString(MESSAGE);
                duration = object.optInt(DURATION);
            } catch (Exception e) {
                WXLogUtils.e("[WXModalUIModule] alert param parse error ", e);
            }
        }

        if (TextUtils.isEmpty(message)) {
            WXLogUtils.e("[WXModalUIModule] toast param parse is null ");
        } else {
            // Only values above 3 give the long duration: 4 maps to LENGTH_LONG, while 3 or a
            // missing key (optInt gives 0) maps to LENGTH_SHORT.
            duration = duration > 3 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
            if (toast == null) {
                // The first toast is created with the instance's context; later calls only update
                // duration and text.
                toast = Toast.makeText(mWXSDKInstance.getContext(), message, duration);
            } else {
                toast.setDuration(duration);
                toast.setText(message);
            }

            // Gravity is set on every show, so the toast is always centred, whether newly made or
            // reused.
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    @JSMethod
    public void alert(String param, final JSCallback callback) {
        // Without an Activity context the call only logs, and the callback is never invoked.
        if (mWXSDKInstance.getContext() instanceof Activity) {
            String message = "";
            String okTitle = "OK";
            if (!TextUtils.isEmpty(param)) {
                try {
                    param = java.net.URLDecoder.decode(param, "utf-8");
                    JSONObject object = new JSONObject(param);
                    message = object.optString(MESSAGE);
                    // optString returns an empty string for a missing key, which overwrites the
                    // "OK" default; the check below restores it, so {"message":"Hi"} still gets an
                    // "OK" button.
                    okTitle = object.optString(OK_TITLE);
                } catch (Exception e) {
                    WXLogUtils.e("[WXModalUIModule] alert param parse error ", e);
                }
            }

            message = TextUtils.isEmpty(message) ? "" : message;
            // The builder uses the activity AppManager reports as current, while confirm and
            // prompt use the instance's context.
            AlertDialog.Builder builder = new AlertDialog.Builder(AppManager.currentActivity());
            builder.setMessage(message);
            final String positiveTitle = TextUtils.isEmpty(okTitle) ? OK : okTitle;
            builder.setPositiveButton(positiveTitle, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (callback != null) {
                        callback.invoke(positiveTitle);
                    }
                }
            });

            AlertDialog ad = builder.create();
            // With both back key and outside touch disabled, the button is the only way to close
            // the dialog, so the callback runs whenever the dialog goes away.
            ad.setCancelable(false);
            ad.setCanceledOnTouchOutside(false);
            ad.show();
        } else {
            WXLogUtils.e("[WXModalUIModule] when call alert mWXSDKInstance.getContext() must instanceof Activity");
        }
    }

    @JSMethod
    public void confirm(String param, final JSCallback callback) {
        if (mWXSDKInstance.getContext() instanceof Activity) {
            String message = "";
            String okTitle = OK;
            String cancelTitle = CANCEL;
            if (!TextUtils.isEmpty(param)) {
                try {
                    param = java.net.URLDecoder.decode(param, "utf-8");

                    JSONObject object = new JSONObject(param);
                    message = object.optString(MESSAGE);
                    okTitle = object.optString(OK_TITLE);
                    cancelTitle = object.optString(CANCEL_TITLE);
                } catch (Exception e) {
                    WXLogUtils.e("[WXModalUIModule] confirm param parse error ", e);
                }
            }

            message = TextUtils.isEmpty(message) ? "" : message;
            AlertDialog.Builder builder = new AlertDialog.Builder(mWXSDKInstance.getContext());
            builder.setMessage(message);
            final String positiveTitle = TextUtils.isEmpty(okTitle) ? OK : okTitle;
            final String negativeTitle = TextUtils.isEmpty(cancelTitle) ? CANCEL : cancelTitle;
            builder.setPositiveButton(positiveTitle, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (callback != null) {
                        callback.invoke(positiveTitle);
                    }
                }
            });

            builder.setNegativeButton(negativeTitle, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (callback != null) {
                        // The callback gets the label itself, so the page compares it with the
                        // title it sent, or with "Cancel" when none was given.
                        callback.invoke(negativeTitle);
                    }
                }
            });

            AlertDialog ad = builder.create();
            // Only outside touches are blocked here; the back key still closes the dialog, and no
            // cancel listener is set, so that path invokes no callback.
            ad.setCanceledOnTouchOutside(false);
            ad.show();
        } else {
            WXLogUtils.e("[WXModalUIModule] when call confirm mWXSDKInstance.getContext() must instanceof Activity");
        }
    }

    @JSMethod
    public void prompt(String param, final JSCallback callback) {
        if (mWXSDKInstance.getContext() instanceof Activity) {
            String message = "";
            String okTitle = OK;
            String cancelTitle = CANCEL;
            String defaultText = "";
            if (!TextUtils.isEmpty(param)) {
                try {
                    param = java.net.URLDecoder.decode(param, "utf-8");

                    JSONObject object = new JSONObject(param);
                    message = object.optString(MESSAGE);
                    okTitle = object.optString(OK_TITLE);
                    cancelTitle = object.optString(CANCEL_TITLE);
                    // The "default" key prefills the input; missing, it leaves the field empty.
                    defaultText = object.optString("default");
                } catch (Exception e) {
                    WXLogUtils.e("[WXModalUIModule] confirm param parse error ", e);
                }
            }

            message = TextUtils.isEmpty(message) ? "" : message;
            AlertDialog.Builder builder = new AlertDialog.Builder(mWXSDKInstance.getContext());
            builder.setMessage(message);
            // The field is read only when a button is clicked, so the callback sees the text as
            // edited at that moment.
            final EditText text = new EditText(mWXSDKInstance.getContext());
            text.setText(defaultText);
            builder.setView(text);

            final String positiveTitle = TextUtils.isEmpty(okTitle) ? OK : okTitle;
            final String negativeTitle = TextUtils.isEmpty(cancelTitle) ? CANCEL : cancelTitle;
            builder.setPositiveButton(positiveTitle, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (callback != null) {
                        // Result shape: pressing OK after typing "abc" yields
                        // {"result":"OK","data":"abc"}; the negative button sends the same shape
                        // with its own title.
                        Map<String, Object> resultMap = new HashMap<String, Object>();
                        resultMap.put(RESULT, positiveTitle);
                        resultMap.put(DATA, text.getText().toString());
                        callback.invoke(resultMap);
                    }
                }
            });

            builder.setNegativeButton(negativeTitle, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (callback != null) {
                        Map<String, Object> resultMap = new HashMap<String, Object>();
                        resultMap.put(RESULT, negativeTitle);
                        resultMap.put(DATA, text.getText().toString());
                        callback.invoke(resultMap);
                    }
                }
            });

            AlertDialog ad = builder.create();
            ad.setCanceledOnTouchOutside(false);
            ad.show();
        } else {
            WXLogUtils.e("when call prompt mWXSDKInstance.getContext() must instanceof Activity");
        }
    }

    @JSMethod
    public void dialog(Map<String, Object> optionMap, JSCallback jsCallback) {
        // Without "src" nothing is stored or rendered, and the callback is never invoked.
        if (optionMap.containsKey("src")) {
            src = (String) optionMap.get("src");
            // Options left out fall back to the content's size and no data, not the last call's.
            width = height = ViewGroup.LayoutParams.WRAP_CONTENT;
            alertData = null;
            if (optionMap.containsKey("width")) {
                // The cast requires the option to arrive as an Integer; any other numeric type
                // throws ClassCastException.
                width = (Integer) optionMap.get("width");
            }
            if (optionMap.containsKey("height")) {
                height = (Integer) optionMap.get("height");
            }
            if (optionMap.containsKey("data")) {
                // String.valueOf stores whatever object arrived in its string form; a present key
                // mapped to null becomes the text "null".
                alertData = String.valueOf(optionMap.get("data"));
            }

            this.jsCallback = jsCallback;
            if (optionMap.containsKey("global")) {
                isglobal = (Boolean) optionMap.get("global");
            }

            // 创建实例
            createInstance();
        }
    }
    @SuppressLint("validFragment")
    public static class SimpleDialogFragment  extends DialogFragment {
        View view;
        // Static, as the platform's fragment manager requires; the module hands over the size.
        int width;
        int height;

        public void setView(View view){
            this.view=view;
        }
        /**
         * The size is applied here, once the dialog's window exists; WRAP_CONTENT lets the
         * rendered page decide.
         */
        @Override
        public void onResume() {
            super.onResume();
            //弹窗大小
            getDialog().getWindow().setLayout(width
                    ,height);
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
            // requestFeature only takes effect before content is set, which is why it happens in
            // onCreateView rather than after the view is returned.
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);//去除标题
            return view;
        }

    }
    /**
     * Creates a nested instance for the dialog page, wires its render events, then loads the
     * bundle from the source chosen below.
     */
    private WXSDKInstance createInstance() {
        // The page of an earlier dialog is destroyed before a new one replaces it.
        if (mNestedInstance != null) {
            mNestedInstance.destroy();
        }
        mNestedInstance = new NestedInstance(mWXSDKInstance);
        // The dialog is shown from onViewCreated, so nothing appears until the nested page has
        // produced its root view.
        mNestedInstance.registerRenderListener(new IWXRenderListener() {
            @Override
            public void onViewCreated(WXSDKInstance instance, View view) {
                Log.d("alert", "onViewCreated");
                dialogFragment=new SimpleDialogFragment();
                dialogFragment.setView(view);
                dialogFragment.width = width;
                dialogFragment.height = height;
                // The cast assumes an Activity context; unlike alert, dialog does not check it
                // first.
                dialogFragment.show(((Activity) mWXSDKInstance.getContext()).getFragmentManager(), "SimpleDialogFragment");
            }

            @Override
            public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
                WXLogUtils.d("RenderSuccess");
            }

            @Override
            public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
                WXLogUtils.d("RefreshSuccess");
            }

            @Override
            public void onException(WXSDKInstance instance, String errCode, String msg) {
                // Render errors are only logged; no dialog is shown.
                WXLogUtils.d(msg);
            }
        });

        // src不以.js结尾时补上.js后缀
        String bundleUrl = src;
        // Example: "pages/tip" becomes "pages/tip.js", while "pages/tip.js" is used unchanged.
        if (!src.endsWith(".js")) {
            bundleUrl += ".js";
        }

        // Any path starting with "http", including https, is rendered straight from its URL,
        // ignoring the bundle mode.
        if(bundleUrl.startsWith("http")){
            AlertRenderByUrl(bundleUrl, null, alertData);
        }else{
            // The switch has no default, so an unmatched mode renders nothing; a null mode throws
            // NullPointerException when switched on.
            switch(Bundle_confing.getUse_bundle()){
                case "assets_bundle":
                    // Asset source goes through SimpleCrypto.config_dectypt before being rendered
                    // as a template string.
                    String js_code = FileUtil.loadAsset(Bundle_confing.getAssets_js(bundleUrl), mWXSDKInstance.getContext());
                    AlertRender(SimpleCrypto.config_dectypt(js_code), null, alertData);
                    break;
                case "context_bundle":
                    // context_bundle prefers a file on disk at the path getContext_url_js gives,
                    // and falls back to the same asset as assets_bundle.
                    File file = new File(Bundle_confing.getContext_url_js(bundleUrl));
                    if(file.exists()){
                        js_code = FileUtil.loadFile(Bundle_confing.getContext_url_js(bundleUrl), mWXSDKInstance.getContext());
                        AlertRender(SimpleCrypto.config_dectypt(js_code), null, alertData);
                    }else{//如果本地不存在，取默认的
                        js_code = FileUtil.loadAsset(Bundle_confing.getAssets_js(bundleUrl), mWXSDKInstance.getContext());
                        AlertRender(SimpleCrypto.config_dectypt(js_code), null, alertData);
                    }
                    break;
                case "web_bundle":
                    // web_bundle maps the relative path to a URL through getWeb_js and renders it
                    // remotely.
                    AlertRenderByUrl(Bundle_confing.getWeb_js(bundleUrl), null, alertData);
                    break;
            }
        }

        return mNestedInstance;
    }

    /**
     * Overload with no options and no init data.
     */
    private void AlertRenderByUrl(String url) {
        AlertRenderByUrl(url, null, null);
    }

    private void AlertRenderByUrl(String url, Map<String, Object> options, String jsonInitData) {
        // Both render paths use the page name "default" and the APPEND_ASYNC strategy.
        mNestedInstance.renderByUrl("default", url, options, jsonInitData, WXRenderStrategy.APPEND_ASYNC);
    }

    private void AlertRender(String template, Map<String, Object> options, String jsonInitData) {
        // Renders from JavaScript source already in memory instead of fetching it.
        mNestedInstance.render("default", template, options, jsonInitData, WXRenderStrategy.APPEND_ASYNC);
    }

}
