/*
 * Opens BaseActivity pages under each bundle mode set through Bundle_confing and reads which page
 * was rendered from the root component's ref. Assets mode renders the built-in page; context mode
 * takes a page file from the files dir only when the stored version is not older than the app's;
 * debug mode with web_url fetches the page over HTTP. Also covers the navigator module's
 * refreshWeex, the js_framework_reload broadcast and a destroyed IndexActivity. Bundle_confing's
 * fields are static, so setUp resets isdebug before every test.
 */
package tesla.ucmed.com.teslaui.commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.ixrerex.lanrelor.bbstorage.SharedPreferencesUtil;
import com.sun.net.httpserver.HttpServer;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import tesla.lanrelor.com.teslaui.Activity.BaseActivity;
import tesla.lanrelor.com.teslaui.util.BundleConfingTest;
import tesla.lanrelor.com.teslaui.util.Bundle_confing;
import tesla.ucmed.com.teslaui.Activity.BaseWeexActivity;
import tesla.ucmed.com.teslaui.Activity.IndexActivity;
import tesla.ucmed.com.teslaui.R;

/** The page host loads its page from assets, from the files dir or from the web, by bundle mode. */
@RunWith(RobolectricTestRunner.class)
public class BaseWeexActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The web test turns isdebug on; resetting it here keeps the other tests off the web path.
        Bundle_confing.isdebug = false;
    }

    private BaseWeexActivity open(String url) {
        return Robolectric.buildActivity(BaseActivity.class, new Intent(app, BaseActivity.class).putExtra("url", url)).setup().get();
    }

    private static String page(BaseWeexActivity activity) {
        // Exactly one child in the container shows that a re-render replaced the old view instead
        // of adding a second one.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.container)).getChildCount());
        return activity.mInstance.getRootComponent().getRef();
    }

    private File writeContextPage(String url, String ref) throws Exception {
        // Pages live where getContext_url_js puts them, and parent directories such as user/ may
        // not exist yet.
        File file = new File(Bundle_confing.getContext_url_js(url));
        file.getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(file)) {
            out.write("{\"type\":\"div\",\"ref\":\"" + ref + "\"}");
        }
        return file;
    }

    @Test
    public void assetsBundleRendersTheAssetPage() {
        Bundle_confing.checkConfig(BundleConfingTest.built("assets_bundle"));
        assertEquals("login", page(open("user/login")));
        // The page is found with or without the .js suffix.
        assertEquals("index", page(open("index.js")));
    }

    @Test
    public void contextBundleTakesTheFileOnlyWhenItsVersionIsNotOlderThanTheApp() throws Exception {
        Bundle_confing.checkConfig(BundleConfingTest.built("context_bundle"));
        assertEquals("login", page(open("user/login")));
        writeContextPage("user/login.js", "downloaded");
        // pkg_id 1 is newer than the stored version: the built-in asset wins.
        SharedPreferencesUtil.put("version_code_xxxxxx", "0");
        assertEquals("login", page(open("user/login")));
        SharedPreferencesUtil.put("version_code_xxxxxx", "1");
        // Stored version 1 is no longer older than pkg_id 1, so the file written above wins.
        assertEquals("downloaded", page(open("user/login")));
    }

    @Test
    public void webBundleFetchesThePageFromTheServer() throws Exception {
        // Port 0 lets the system choose a free port, which is then read back for web_url.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/dist/user/login.js", exchange -> {
            byte[] body = "{\"type\":\"div\",\"ref\":\"served\"}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            Bundle_confing.isdebug = true;
            // The page is fetched from web_url plus dist/ plus the url with .js added, as the
            // served path shows.
            Bundle_confing.web_url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            BaseWeexActivity activity = open("user/login");
            // The fetch runs off the main thread; the loop gives it up to 2 s, idling the main
            // looper so the render it posts can run.
            for (int i = 0; i < 200 && activity.mInstance.getRootComponent() == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("served", page(activity));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void navigatorRefreshWeexRendersThePageAgainInItsHost() {
        BaseWeexActivity activity = open("index");
        WXSDKInstance before = activity.mInstance;
        WXSDKManager.getInstance().getWXBridgeManager().callModuleMethod(before.getInstanceId(), "navigator", "refreshWeex", JSONArray.parseArray("[{}]"));
        // refreshWeex replaces the host's instance with a new one that renders the same page.
        assertNotSame(before, activity.mInstance);
        assertEquals("index", page(activity));
    }

    @Test
    public void reloadBroadcastRendersTheNewBundle() throws Exception {
        Bundle_confing.checkConfig(BundleConfingTest.built("context_bundle"));
        BaseWeexActivity activity = open("index");
        assertEquals("index", page(activity));
        writeContextPage("index.js", "updated");
        // Version 2 is not older than the app's, so the reload takes the file written just before.
        SharedPreferencesUtil.put("version_code_xxxxxx", "2");
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("js_framework_reload"));
        // Idling runs the receiver, which renders the page again in the same activity.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("updated", page(activity));
    }

    @Test
    public void aDestroyedIndexPageTakesNoReload() {
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().destroy().get();
        LocalBroadcastManager.getInstance(index).sendBroadcast(new Intent("js_framework_reload"));
        shadowOf(Looper.getMainLooper()).idle();
        // After destroy the instance stays null: the broadcast does not recreate a page in the
        // destroyed activity.
        assertNull(index.mInstance);
    }
}
