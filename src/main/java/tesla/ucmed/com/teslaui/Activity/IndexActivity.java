/*
 * Shows the app's entry page. onCreate stores the screen height minus the status bar height in
 * ScreenUtil.NoBarHeight, renders the Bundle_confing.getIndex() script from the web, packaged
 * assets or a device file, and registers a receiver that creates a new Weex instance and renders
 * the same page again on each "js_framework_reload" local broadcast. Unlike BaseWeexActivity, it
 * reads no launch extras, passes no option when rendering, and prefers an existing device file
 * over the packaged asset without any version check.
 */
package tesla.ucmed.com.teslaui.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.ViewGroup;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.taobao.weex.WXSDKInstance;

import java.io.File;

import tesla.ucmed.com.teslaui.R;
import tesla.ucmed.com.teslaui.commons.AbstractWeexActivity;
import tesla.lanrelor.com.teslaui.util.Bundle_confing;
import tesla.lanrelor.com.teslaui.util.FileUtil;
import tesla.lanrelor.com.teslaui.util.ScreenUtil;
import tesla.ucmed.com.teslaui.util.SimpleCrypto;

@Instrumented
public class IndexActivity extends AbstractWeexActivity {
    private static final String TAG = "IndexActivity";
    String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        com.welvilio.agent.android.harvest.ActivityInfo.startTraceActivity(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        setContainer((ViewGroup) findViewById(R.id.container));

        // For example, a 1920-pixel-high display with a 72-pixel status bar stores 1848; if the
        // status bar resource is missing, getBarHeight returns 0 and the full height is stored.
        ScreenUtil.NoBarHeight = getResources().getDisplayMetrics().heightPixels - getBarHeight();

        url = Bundle_confing.getIndex();
        // Any "http" or "https" index address is rendered from the network, whatever the bundle
        // mode.
        if (url.startsWith("http")) {
            renderPageByURL(url);
        } else {
            switch (Bundle_confing.getUse_bundle()) {
                case "assets_bundle":
                    renderPage(SimpleCrypto.config_dectypt(FileUtil.loadAsset(Bundle_confing.getAssets_js(url), this)), url);
                    break;
                case "context_bundle":
                    // Here an existing device file always wins; there is no pkg_id comparison as
                    // in BaseWeexActivity.
                    if (new File(Bundle_confing.getContext_url_js(url)).exists()) {
                        renderPage(SimpleCrypto.config_dectypt(FileUtil.loadFile(Bundle_confing.getContext_url_js(url), this)), url);
                    } else {
                        renderPage(SimpleCrypto.config_dectypt(FileUtil.loadAsset(Bundle_confing.getAssets_js(url), this)), url);
                    }
                    break;
                case "web_bundle":
                    renderPageByURL(Bundle_confing.getWeb_js(url));
                    break;
            }
        }

        // Re-runs the same source selection after createWeexInstance, so each reload renders into
        // a fresh instance.
        mReloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                createWeexInstance();
                if (url.startsWith("http")) {
                    renderPageByURL(url);
                } else {
                    switch (Bundle_confing.getUse_bundle()) {
                        case "assets_bundle":
                            renderPage(SimpleCrypto.config_dectypt(FileUtil.loadAsset(Bundle_confing.getAssets_js(url), IndexActivity.this)), url);
                            break;
                        case "context_bundle":
                            if (new File(Bundle_confing.getContext_url_js(url)).exists()) {
                                renderPage(SimpleCrypto.config_dectypt(FileUtil.loadFile(Bundle_confing.getContext_url_js(url), IndexActivity.this)), url);
                            } else {
                                renderPage(SimpleCrypto.config_dectypt(FileUtil.loadAsset(Bundle_confing.getAssets_js(url), IndexActivity.this)), url);
                            }
                            break;
                        case "web_bundle":
                            renderPageByURL(Bundle_confing.getWeb_js(url));
                            break;
                    }
                }
            }
        };

        LocalBroadcastManager.getInstance(this).registerReceiver(mReloadReceiver,
                new IntentFilter("js_framework_reload"));

        com.welvilio.agent.android.harvest.ActivityInfo.endTraceActivity(this.getClass().getName());
    }

    private BroadcastReceiver mReloadReceiver;

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, which reverses the order of registration in
        // onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReloadReceiver);
        super.onDestroy();
    }

    /**
     * Looks up the platform's "status_bar_height" dimension by name; getIdentifier returns 0 when
     * the resource does not exist, and in that case the result stays 0.
     */
    public int getBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }

        return result;
    }

    /**
     * Overrides without calling super, so a successful render takes no further action here.
     */
    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
    }

    /**
     * Errors are only logged, with the error code used as the log tag; super is not called.
     */
    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        Log.i(errCode, msg);
    }

}
