package tesla.lanrelor.com.teslaui.Modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Intent;

import com.ixrerex.lanrelor.bbstorage.SharedPreferencesUtil;
import com.taobao.weex.InitConfig;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tesla.lanrelor.com.teslaui.Activity.BaseActivity;
import tesla.lanrelor.com.teslaui.util.Bundle_confing;
import tesla.ucmed.com.teslaui.Activity.BaseWeexActivity;

/** The page host's back key and the navigator, as pages use them. */
@RunWith(RobolectricTestRunner.class)
public class NavigationModulesTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        WXSDKEngine.initialize(app, new InitConfig.Builder().build());
        SharedPreferencesUtil.init(app, "share_cache");
        Bundle_confing.isdebug = false;
        Bundle_confing.checkConfig(app);
        WXSDKEngine.registerModule("TSLContainer", TSLContainerModule.class);
    }

    private BaseWeexActivity open(String url) {
        return Robolectric.buildActivity(BaseActivity.class, new Intent(app, BaseActivity.class).putExtra("url", url)).setup().get();
    }

    /** The JS side of the page the activity shows. */
    private static JsPage js(BaseWeexActivity activity) {
        for (int id = 1; id < 100000; id++) {
            WXSDKInstance instance = WXSDKManager.getInstance().getSDKInstance(String.valueOf(id));
            if (instance != null && instance.getContext() == activity && instance.getRootComponent() != null) {
                return new JsPage(instance);
            }
        }
        throw new AssertionError("no page");
    }

    @Test
    public void backKeyGoesToTheRegisteredBackCallback() {
        BaseWeexActivity activity = open("user/login");
        JsPage page = js(activity);
        page.call("TSLContainer", "registerBack", "back");
        activity.onBackPressed();
        activity.onBackPressed();
        assertEquals(2, page.results.get("back").size());
        assertFalse(activity.isFinishing());
    }
}
