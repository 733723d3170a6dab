package tesla.ucmed.com.teslapatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixrerex.lanrelor.bbstorage.SharedPreferencesUtil;
import com.sun.net.httpserver.HttpServer;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import tesla.lanrelor.com.teslaui.Activity.BaseActivity;
import tesla.lanrelor.com.teslaui.util.Bundle_confing;
import tesla.lanrelor.com.teslaui.util.FileUtil;
import tesla.ucmed.com.teslapatch.upgrade.UpgradeActivity;
import tesla.ucmed.com.teslapatch.upgrade.UpgradeUtil;

/** Hot update against a version server on 127.0.0.1 (the upgrade_address setting). */
@RunWith(RobolectricTestRunner.class)
public class UpgradeModuleTest {
    /**
     * The port is fixed, so tearDown must stop the server before the next test binds it again.
     */
    private static final String BASE = "http://127.0.0.1:18080/upgrade/";
    private Application app;
    private HttpServer server;
    private final List<Object> results = new ArrayList<>();
    private final List<String> reloads = new ArrayList<>();
    private Activity activity;
    private WXSDKInstance instance;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // UpgradeModule.init runs before any call to the upgrade module.
        UpgradeModule.init();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18080), 0);
        server.createContext("/upgrade/version", exchange -> send(exchange,
                ("{\"ret_code\":0,\"ret_info\":\"ok\",\"ret_data\":{\"Version\":\"2\",\"downloadurl\":\"" + BASE + "bundle.zip\"}}").getBytes("UTF-8")));
        server.createContext("/upgrade/bundle.zip", exchange -> send(exchange, zip()));
        server.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        instance = new WXSDKInstance(activity);
        instance.setJSListener(new WXSDKInstance.JSListener() {
            @Override
            public void onCallback(String callbackId, Object data, boolean keepAlive) {
                results.add(data);
            }

            @Override
            public void onEvent(String ref, String type, Map<String, Object> params, Map<String, Object> domChanges) {
            }
        });
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                reloads.add(intent.getStringExtra("msg"));
            }
        }, new IntentFilter("js_framework_reload"));
    }

    @After
    public void tearDown() {
        // Stopping with delay 0 frees port 18080 at once for the next test.
        server.stop(0);
    }

    private static void send(com.sun.net.httpserver.HttpExchange exchange, byte[] body) throws java.io.IOException {
        // The exact length is sent first; closing the body stream then ends the exchange.
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] zip() throws java.io.IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            // The zip's dist/index.js is expected afterwards at
            // Bundle_confing.getContext_url_js("index.js"), as assertUpdatedTo checks.
            zip.putNextEntry(new ZipEntry("dist/index.js"));
            zip.write("{\"type\":\"div\",\"ref\":\"v2\"}".getBytes("UTF-8"));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    private void call(String method, String args) {
        WXSDKManager.getInstance().getWXBridgeManager().callModuleMethod(instance.getInstanceId(), "upgrade", method, JSONArray.parseArray(args));
    }

    private void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about 5 s, then one last check that fails the test if the
        // condition still does not hold.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private void assertUpdatedTo(String version) {
        assertEquals(version, SharedPreferencesUtil.get("version_code_xxxxxx"));
        assertEquals("{\"type\":\"div\",\"ref\":\"v2\"}", FileUtil.loadFile(Bundle_confing.getContext_url_js("index.js"), app));
        // The first reload broadcast carries updateFinish.
        assertEquals("updateFinish", reloads.get(0));
    }

    @Test
    public void checkversionAnswersTheServersReply() throws Exception {
        call("checkversion", "[\"cb\"]");
        waitFor(() -> !results.isEmpty());
        // The callback receives the server's reply as a JSONObject, ret_data included.
        assertEquals("2", ((JSONObject) results.get(0)).getJSONObject("ret_data").getString("Version"));
    }

    @Test
    public void downloadUnpacksTheBundleStoresItsVersionAndReloads() throws Exception {
        call("download", "[\"" + BASE + "bundle.zip\", \"2\", \"cb\"]");
        waitFor(() -> results.contains("unzip_end"));
        // Callbacks arrive in a fixed order: download_end, unzip_start, unzip_progress100, then
        // unzip_end, which the wait above looked for.
        assertEquals("download_end", results.get(0));
        assertEquals("unzip_start", results.get(1));
        assertEquals("unzip_progress100", results.get(2));
        assertUpdatedTo("2");
    }

    /** The page host as the app opens it, with its instance in the test's reach. */
    public static class Page extends BaseActivity {
        /**
         * Gives the test access to BaseActivity's mInstance.
         */
        WXSDKInstance shown() {
            return mInstance;
        }
    }

    @Test
    public void startUpgradeShowsTheNewBundleOnTheOpenPage() throws Exception {
        Bundle_confing.isdebug = false;
        Bundle_confing.checkConfig(app); // the shipped mode
        final Page page = Robolectric.buildActivity(Page.class, new Intent(app, Page.class).putExtra("url", "index")).setup().get();
        assertEquals("index", page.shown().getRootComponent().getRef()); // nothing downloaded yet: the built-in page
        WXSDKManager.getInstance().getWXBridgeManager().callModuleMethod(page.shown().getInstanceId(), "upgrade", "startUpgrade", JSONArray.parseArray("[\"cb\"]"));
        // The same open page must re-render with the downloaded bundle, whose root ref is v2.
        waitFor(() -> "v2".equals(page.shown().getRootComponent().getRef()));
    }

    @Test
    public void aRefusedVersionCheckIsReported() throws Exception {
        // The handler is replaced so that only this test sees a refusing server.
        server.removeContext("/upgrade/version");
        server.createContext("/upgrade/version", exchange -> send(exchange, "{\"ret_code\":1,\"ret_info\":\"busy\"}".getBytes("UTF-8")));
        call("startUpgrade", "[\"cb\"]");
        waitFor(() -> !results.isEmpty());
        // The refusing reply is handed to the callback, ret_info included.
        assertEquals("busy", ((JSONObject) results.get(0)).getString("ret_info"));
    }

    @Test
    public void aFailedDownloadIsReported() throws Exception {
        // missing.zip has no context on the server, so the download gets an error status.
        call("download", "[\"" + BASE + "missing.zip\", \"3\", \"cb\"]");
        waitFor(() -> !results.isEmpty());
        assertEquals("download_error", results.get(0));
        // A failed download leaves the stored version equal to the app's pkg_id.
        assertEquals(app.getString(R.string.pkg_id), SharedPreferencesUtil.get("version_code_xxxxxx"));
    }

    @Test
    public void aNewerServerVersionOpensTheUpgradeScreenWhichInstallsIt() throws Exception {
        call("startUpgrade", "[]"); // the form without a callback
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent upgrade = shadowOf(app).getNextStartedActivity();
        assertEquals(UpgradeActivity.class.getName(), upgrade.getComponent().getClassName());
        assertEquals("2", upgrade.getStringExtra("version_code"));
        // Creating the upgrade screen from the started intent is enough for it to download and
        // install the bundle.
        Robolectric.buildActivity(UpgradeActivity.class, upgrade).setup();
        waitFor(() -> !reloads.isEmpty());
        assertUpdatedTo("2");
    }

    @Test
    public void theSameVersionDownloadsNothing() throws Exception {
        SharedPreferencesUtil.put("version_code_xxxxxx", "2");
        // Calls UpgradeUtil directly with a callback that records into results.
        UpgradeUtil.checkversion(activity, 3, instanceCallback());
        waitFor(() -> !results.isEmpty());
        assertEquals("2", ((Map<?, ?>) results.get(0)).get("version_code_locale"));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        // After 200 ms more of main-looper time there is still only the one reply: nothing was
        // downloaded or unpacked.
        assertEquals(1, results.size());
        assertTrue(!new File(Bundle_confing.getContext_url_js("index.js")).exists());
    }

    /**
     * Both the one-shot and the keep-alive forms record their data, so a test sees callbacks of
     * either kind.
     */
    private com.taobao.weex.bridge.JSCallback instanceCallback() {
        return new com.taobao.weex.bridge.JSCallback() {
            @Override
            public void invoke(Object data) {
                results.add(data);
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                results.add(data);
            }
        };
    }
}
