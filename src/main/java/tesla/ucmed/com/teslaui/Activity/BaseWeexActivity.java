/*
 * Hosts one Weex page in an activity. onCreate reads launch extras to set hardware acceleration,
 * the status bar look and the orientation; then getIntentData resolves the page address, and
 * renderProcess loads and renders the script from the web, packaged assets or a file on the
 * device, as Bundle_confing.getUse_bundle() selects. The same load runs again, after a new Weex
 * instance is created, whenever a local "js_framework_reload" broadcast arrives. The activity
 * joins the AppManager stack when created and leaves it in finish, and the back key is handed to
 * the page's script instead of closing the screen.
 */
package tesla.ucmed.com.teslaui.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.ixrerex.lanrelor.bbstorage.SharedPreferencesUtil;
import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.gyf.barlibrary.ImmersionBar;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.utils.WXResourceUtils;
import com.taobao.weex.utils.WXSoInstallMgrSdk;

import java.io.File;
import java.math.BigInteger;

import tesla.ucmed.com.teslaui.R;
import tesla.ucmed.com.teslaui.commons.AbstractWeexActivity;
import tesla.ucmed.com.teslaui.util.AndroidBug5497Workaround;
import tesla.lanrelor.com.teslaui.util.AppManager;
import tesla.lanrelor.com.teslaui.util.Bundle_confing;
import tesla.lanrelor.com.teslaui.util.FileUtil;
import tesla.ucmed.com.teslaui.util.ImmergeUtils;
import tesla.ucmed.com.teslaui.util.SimpleCrypto;
import tesla.lanrelor.com.teslaui.util.StatusBarUtil;

@Instrumented
public class BaseWeexActivity extends AbstractWeexActivity {
    /**
     * Set by getIntentData from the first path segment of the page address; it stays empty if
     * onCreate returns before that call.
     */
    public String TAG = "";
    public String url;
    public String callbackid;
    /**
     * Passed unchanged to every render call together with url; it is null when the launch intent
     * has no "option" extra.
     */
    public String option = "";
    public boolean canAssistBack = true;
    /**
     * onBackPressed checks only whether this is non-null: if so, it sends notifyBack to the
     * TSLContainer module instead of popping the navigator.
     */
    private JSCallback back_jscallback;

    public void setBack_jscallback(JSCallback back_jscallback) {
        this.back_jscallback = back_jscallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Every startTraceActivity here is paired with endTraceActivity, including the early
        // return on an unsupported CPU.
        ActivityInfo.startTraceActivity(this.getClass().getName());
        super.onCreate(savedInstanceState);
        String hardwareAccleratedStr = getIntent().getStringExtra("hardwareAccelerated");
        boolean hardwareAccelerated = false;
        // The extra wins when it is present and non-empty: "True" or "TRUE" gives true, and any
        // other text such as "no" gives false. Only a missing or empty extra falls back to
        // R.bool.hardwareAccelerated.
        if (hardwareAccleratedStr != null && !hardwareAccleratedStr.equals("")) {
            if (hardwareAccleratedStr.toLowerCase().equals("true")) {
                hardwareAccelerated = true;
            }
        } else {
            hardwareAccelerated = getResources().getBoolean(R.bool.hardwareAccelerated);
        }
        if (hardwareAccelerated) {
            // The flag is applied to the window here, ahead of setContentView.
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }

        /* 状态栏 */
        int immergeColor = WXResourceUtils.getColor(getIntent().getStringExtra("immergeColor"), getResources().getColor(R.color.immergeColor));
        // immergeColor is the "immergeColor" extra parsed by WXResourceUtils, or
        // R.color.immergeColor by default. A white bar gets dark icon text only on API 23 (M) and
        // up; Huawei devices at KitKat or below keep the default bar; all other devices get a bar
        // at 0.4 alpha.
        if (immergeColor == Color.WHITE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                ImmergeUtils.immerge(this, immergeColor);
                StatusBarUtil.StatusBarLightMode(this);

                ImmersionBar.with(this)
                        .statusBarColorInt(immergeColor)
                        .flymeOSStatusBarFontColor("#000000")
                        .statusBarDarkFont(true)
                        .init();
            } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT && Build.MANUFACTURER.equals("HUAWEI")) {
                // Huawei devices on KitKat and below keep the default status bar
            } else {
                ImmersionBar.with(this).statusBarAlpha(0.4f)
                        .init();
            }
        } else {
            // Any non-white color gets light (white) status bar text on every API level.
            ImmergeUtils.immerge(this, immergeColor);
            StatusBarUtil.StatusBarDarkMode(this);

            ImmersionBar.with(this)
                    .statusBarColorInt(immergeColor)
                    .flymeOSStatusBarFontColor("#ffffff")
                    .statusBarDarkFont(false)
                    .init();
        }
        // Only the exact value "landscape" is applied; null or any other text computes portrait,
        // but that value is never passed to setRequestedOrientation, so the orientation declared
        // elsewhere stays in force.
        int screenOrientation;
        String orientation = getIntent().getStringExtra("screenOrientation");
        if (orientation == null) {
            screenOrientation = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else if (orientation.equals("landscape")) {
            screenOrientation = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else {
            screenOrientation = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        if (screenOrientation == android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(screenOrientation);
        }

        // ADJUST_PAN makes the window pan, rather than resize, when the soft keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_base);
        // The container must be set before any render call, because the Weex view is placed into
        // it.
        setContainer((ViewGroup) findViewById(R.id.container));
        // On an unsupported CPU the method returns before getIntentData, renderProcess and
        // AppManager.addActivity, so url stays null, no page is rendered, no reload receiver is
        // registered and the activity is never added to the stack.
        if (!WXSoInstallMgrSdk.isCPUSupport()) {
            Toast.makeText(this, R.string.cpu_not_support_tip, Toast.LENGTH_LONG).show();
            com.welvilio.agent.android.harvest.ActivityInfo.endTraceActivity(this.getClass().getName());
            return;
        }
        getIntentData();
        renderProcess();
        AppManager.addActivity(this);

        ActivityInfo.endTraceActivity(this.getClass().getName());
    }

    /**
     * @function:输入法弹出时自动压缩一定的高度
     */
    public void assistActivity() {
        AndroidBug5497Workaround.assistActivity(this);
    }

    /**
     * Must run before renderProcess, which reads url and option from the fields set here.
     */
    public void getIntentData() {
        url = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            url = getResources().getString(R.string.index_page);
        }

        // The first path segment becomes TAG, with ".js" removed: "pages/home.js" gives "pages",
        // and "home.js" gives "home".
        TAG = url.split("/")[0].replace(".js","");

        // ".js" is appended only when missing: "home" becomes "home.js", while "home.js" is left
        // unchanged.
        if (!url.endsWith(".js")) {
            url += ".js";
        }
        option = getIntent().getStringExtra("option");
        callbackid = getIntent().getStringExtra("callbackid");
    }

    public void renderProcess() {
        if (!TextUtils.isEmpty(url)) {
            // An "http" prefix also matches "https", and such addresses go straight to
            // renderPageByURL whatever bundle mode is configured.
            if (url.startsWith("http")) {
                renderPageByURL(url,option);
            } else {
                // A mode string matching none of the three cases renders nothing, but the reload
                // receiver is still registered below.
                switch (Bundle_confing.getUse_bundle()) {
                    case "assets_bundle":
                        renderPage(SimpleCrypto.config_dectypt(FileUtil.loadAsset(Bundle_confing.getAssets_js(url), this)), url, option);
                        break;
                    case "context_bundle":
                        if (new File(Bundle_confing.getContext_url_js(url)).exists()) {
                            // BigInteger.compareTo returns 1 only when R.string.pkg_id is greater
                            // than the stored "version_code_xxxxxx", or 0 when nothing is stored.
                            // For example, pkg_id "12" against a stored "10" loads the packaged
                            // asset; against a stored "12" or "15", it loads the device file.
                            if (new BigInteger(getString(R.string.pkg_id)).compareTo(new BigInteger(SharedPreferencesUtil.get("version_code_xxxxxx") == null ? "0" : (String) SharedPreferencesUtil.get("version_code_xxxxxx"))) == 1) {
                                renderPage(SimpleCrypto.config_dectypt(FileUtil.loadAsset(Bundle_confing.getAssets_js(url), this)), url, option);
                            } else {
                                renderPage(SimpleCrypto.config_dectypt(FileUtil.loadFile(Bundle_confing.getContext_url_js(url), this)), url, option);
                            }
                        } else {
                            // When no device file exists, the packaged asset is used whatever the
                            // version comparison would give.
                            renderPage(SimpleCrypto.config_dectypt(FileUtil.loadAsset(Bundle_confing.getAssets_js(url), this)), url, option);
                        }
                        break;
                    case "web_bundle":
                        renderPageByURL(Bundle_confing.getWeb_js(url),option);
                        break;
                }
            }

            // Repeats the same source selection as above, reading url and option at the time of
            // receipt. createWeexInstance runs first, so the reload renders into a fresh instance.
            mReloadReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    createWeexInstance();
                    if (url.startsWith("http")) {
                        renderPageByURL(url,option);
                    } else {
                        switch (Bundle_confing.getUse_bundle()) {
                            case "assets_bundle":
                                renderPage(SimpleCrypto.config_dectypt(FileUtil.loadAsset(Bundle_confing.getAssets_js(url), BaseWeexActivity.this)), url, option);
                                break;
                            case "context_bundle":
                                if (new File(Bundle_confing.getContext_url_js(url)).exists()) {
                                    if (new BigInteger(getString(R.string.pkg_id)).compareTo(new BigInteger(SharedPreferencesUtil.get("version_code_xxxxxx") == null ? "0" : (String) SharedPreferencesUtil.get("version_code_xxxxxx"))) == 1) {
                                        renderPage(SimpleCrypto.config_dectypt(FileUtil.loadAsset(Bundle_confing.getAssets_js(url), BaseWeexActivity.this)), url, option);
                                    } else {
                                        renderPage(SimpleCrypto.config_dectypt(FileUtil.loadFile(Bundle_confing.getContext_url_js(url), BaseWeexActivity.this)), url, option);
                                    }
                                } else {
                                    renderPage(SimpleCrypto.config_dectypt(FileUtil.loadAsset(Bundle_confing.getAssets_js(url), BaseWeexActivity.this)), url, option);
                                }
                                break;
                            case "web_bundle":
                                renderPageByURL(Bundle_confing.getWeb_js(url),option);
                                break;
                        }
                    }
                }
            };

            // LocalBroadcastManager delivers only broadcasts sent inside this app's process.
            LocalBroadcastManager.getInstance(this).registerReceiver(mReloadReceiver,
                    new IntentFilter("js_framework_reload"));
        }
    }

    public BroadcastReceiver mReloadReceiver;

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        super.onRenderSuccess(instance, width, height);
    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        super.onException(instance, errCode, msg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReloadReceiver);
    }

    @Override
    public void finish() {
        // Keeps the AppManager stack in step with addActivity in onCreate before the activity
        // actually finishes.
        AppManager.getActivityStack().remove(this);
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so the back key alone never closes this activity;
        // the page's script decides what happens.
        if (back_jscallback != null) {
            JSONArray args = new JSONArray();
            WXSDKManager.getInstance().getWXBridgeManager().callModuleMethod(mInstance.getInstanceId(), "TSLContainer", "notifyBack", args);
        } else {
            // Without a back callback, back asks the Weex "navigator" module to pop the current
            // page.
            WXSDKManager.getInstance().getWXBridgeManager().callModuleMethod(mInstance.getInstanceId(), "navigator", "pop", new JSONArray());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }
}
