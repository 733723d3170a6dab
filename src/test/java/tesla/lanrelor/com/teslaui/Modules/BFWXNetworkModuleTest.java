/*
 * Runs the TSLNetwork module, and the older TSLNetworkOld module, against a local com.sun
 * HttpServer started for each test on a free loopback port. A single handler records each request
 * under its path in seen and then picks the reply by path: 5000 zero bytes for .bin, non-JSON text
 * for /text and a small JSON object otherwise. It answers 404 for /missing and 500 for /fail, and
 * holds /slow until gate opens. Tests build request objects aimed at that server, call the module
 * through JsPage, await the callback ids, and then compare the recorded request with the answer.
 * The network-status tests use Robolectric's connectivity shadows instead of the server.
 */
package tesla.lanrelor.com.teslaui.Modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;
import com.taobao.weex.WXSDKEngine;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class BFWXNetworkModuleTest {
    private HttpServer server;
    /** path -> "METHOD query", Content-Type, X-Token and body of the last request */
    private final Map<String, List<String>> seen = new ConcurrentHashMap<>();
    private String base;
    /** a "/slow" request is answered only once this opens */
    private final CountDownLatch gate = new CountDownLatch(1);
    private Activity activity;
    private JsPage page;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; base is built from the bound port once the
        // server has started.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            // put replaces any earlier entry, so a path requested twice keeps only its newest
            // request; the body is read in full before the reply is written.
            seen.put(path, Arrays.asList(ex.getRequestMethod() + " " + ex.getRequestURI().getQuery(),
                    ex.getRequestHeaders().getFirst("Content-Type"), ex.getRequestHeaders().getFirst("X-Token"),
                    new String(readAll(ex.getRequestBody()), "UTF-8")));
            byte[] out = path.endsWith(".bin") ? new byte[5000] : (path.startsWith("/text") ? "not json" : "{\"k\":\"v\",\"n\":2}").getBytes("UTF-8");
            try {
                // For any path other than /slow the wait is zero seconds, so it returns at once
                // whether or not the latch is open; /slow waits up to five seconds for countDown.
                // The latch is an instance field, so every test starts with it closed.
                gate.await(path.startsWith("/slow") ? 5 : 0, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // The interrupt is wrapped in an IOException because HttpHandler.handle may only
                // throw IOException.
                throw new java.io.IOException(e);
            }
            // out is never empty here, so the non-zero length gives a fixed-length reply.
            ex.sendResponseHeaders(path.startsWith("/missing") ? 404 : path.startsWith("/fail") ? 500 : 200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        WXSDKEngine.registerModule("TSLNetwork", BFWXNetworkModule.class);
        WXSDKEngine.registerModule("TSLNetworkOld", TSLNetworkModule.class);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        page = new JsPage(activity);
    }

    @After
    public void tearDown() {
        server.stop(0);
        // NetStatusLis is static, so it is cleared here; otherwise listeners added in one test
        // would receive notifications in the next.
        BFWXNetworkModule.NetStatusLis.clear();
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /**
     * params and headers are spliced in as raw JSON text, so passing "null" leaves headerfields
     * null, as one old-module test does.
     */
    private JSONObject request(String url, String params, String headers) {
        JSONObject r = JSON.parseObject("{\"param\":" + params + ",\"headerfields\":" + headers + "}");
        r.put("baseurl", base);
        r.put("url", url);
        return r;
    }

    private File file(String name, String text) throws Exception {
        File f = new File(activity.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(text.getBytes("UTF-8"));
        }
        return f;
    }

    @Test
    public void getSendsQueryAndHeadersAndParsesJson() throws Exception {
        page.call("TSLNetwork", "get", request("/get", "{\"a\":\"1 2\"}", "{\"X-Token\":\"t\"}"), "load", "ok", "err");
        JSONObject got = (JSONObject) page.await("ok");
        assertEquals("v", got.getString("k"));
        // The space in "1 2" shows up decoded in the recorded query "GET a=1 2", and the custom
        // X-Token header reaches the server.
        assertEquals("GET a=1 2", seen.get("/get").get(0));
        assertEquals("t", seen.get("/get").get(2));
    }

    @Test
    public void errorStatusReportsTheCodeToFailure() throws Exception {
        page.call("TSLNetwork", "get", request("/missing", "{}", "{}"), "load", "ok", "err");
        // For a 404, the failure map's responsecode is the text " 404" with a leading space,
        // unlike the numeric 500 in the form test.
        assertEquals(" 404", ((Map) page.await("err")).get("responsecode"));
    }

    @Test
    public void postWithFileIsMultipart() throws Exception {
        JSONObject r = request("/up", "{\"p\":\"1\"}", "{}");
        r.put("file", JSON.parseArray("[{\"path\":\"" + file("a.txt", "hello").getPath() + "\"}]"));
        page.call("TSLNetwork", "post", r, "load", "ok", "err");
        // When a file list is present, the success value is the raw body text rather than a parsed
        // object.
        assertEquals("{\"k\":\"v\",\"n\":2}", page.await("ok"));
        String body = seen.get("/up").get(3);
        assertTrue(seen.get("/up").get(1).startsWith("multipart/form-data"));
        // File parts are named files, and each filename is prefixed with the file's index in the
        // list, here 0a.txt; the plain param p goes in its own part.
        assertTrue(body.contains("name=\"files\"; filename=\"0a.txt\"") && body.contains("hello"));
        assertTrue(body.contains("name=\"p\""));
    }

    @Test
    public void postJsonSendsJsonBody() throws Exception {
        page.call("TSLNetwork", "post", request("/json", "{\"p\":1}", "{\"Content-Type\":\"application/json\"}"), "load", "ok", "err");
        assertEquals(2, ((JSONObject) page.await("ok")).getIntValue("n"));
        // A JSON Content-Type header sends param as the body, and the recorded header gains a
        // charset; a reply that is not JSON then goes to the failure callback.
        assertEquals("application/json; charset=utf-8", seen.get("/json").get(1));
        assertEquals("{\"p\":1}", seen.get("/json").get(3));
        page.call("TSLNetwork", "post", request("/text", "{}", "{\"Content-Type\":\"application/json\"}"), "load", "ok2", "err2");
        assertNotNull(page.await("err2"));
    }

    @Test
    public void postFormIsUrlEncodedAndReportsOtherStatusToFailure() throws Exception {
        page.call("TSLNetwork", "post", request("/slow/form", "{\"p\":\"1\"}", "{}"), "load", "ok", "err");
        // gate still holds /slow at this point, so ok is empty, which shows the call returns
        // before the response arrives; countDown then releases the server.
        assertNull(page.last("ok")); // the call has returned before the server answers
        gate.countDown();
        assertEquals("v", ((JSONObject) page.await("ok")).getString("k"));
        assertEquals("application/x-www-form-urlencoded", seen.get("/slow/form").get(1));
        assertEquals("p=1", seen.get("/slow/form").get(3));
        page.call("TSLNetwork", "post", request("/fail", "{}", "{}"), "load", "ok2", "err2");
        // A 500 goes to the failure callback with a numeric code, and ok2 never fires.
        assertEquals(500, ((Map) page.await("err2")).get("responsecode"));
        assertNull(page.last("ok2"));
    }

    @Test
    public void uploadUsesTheFirstFileNameAsPartName() throws Exception {
        List<Object> files = JSON.parseArray("[{\"name\":\"img\",\"path\":\"" + file("b.png", "x").getPath() + "\"}]");
        // upload takes the file list as a separate argument; the part is named after the first
        // file's name field, and the filename still gets the 0 index prefix.
        page.call("TSLNetwork", "upload", request("/upload", "{}", "{}"), files, "done", "ok", "err");
        assertEquals("v", ((JSONObject) page.await("ok")).getString("k"));
        assertTrue(seen.get("/upload").get(3).contains("name=\"img\"; filename=\"0b.png\""));
    }

    @Test
    public void downloadSavesUnderFilesDirWithTheLastUrlSegment() throws Exception {
        JSONObject r = request("/files/report.bin", "{}", "{}");
        // download sends the last URL segment as a filename query parameter and saves the file
        // under that name in the files dir.
        page.call("TSLNetwork", "download", r, "progress", "ok", "err");
        String path = (String) page.await("ok");
        assertEquals(new File(activity.getFilesDir(), "report.bin").getAbsolutePath(), path);
        assertEquals(5000, new File(path).length());
        assertEquals("GET filename=report.bin", seen.get("/files/report.bin").get(0));
        Map lastProgress = (Map) page.last("progress");
        // The last progress report is 1.0, with a total equal to the 5000 bytes served.
        assertEquals(1.0f, ((Number) lastProgress.get("progress")).floatValue(), 0);
        assertEquals(5000L, ((Number) lastProgress.get("total")).longValue());
    }

    @Test
    public void downloadRefusesANameOutsideFilesDir() throws Exception {
        // page.last is read without awaiting, so the refusal of a name containing .. is delivered
        // during the call itself.
        page.call("TSLNetwork", "download", request("/f.bin", "{\"filename\":\"../x.bin\"}", "{}"), "progress", "ok", "err");
        assertEquals("invalid filename", ((Map) page.last("err")).get("Message"));
    }

    @Test
    public void netStatusNeedsAValidatedNetwork() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // These capabilities lack NET_CAPABILITY_VALIDATED, which gives status 0 even with an
        // active network.
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        page.call("TSLNetwork", "getNetStatus", "s1");
        assertEquals(0, page.last("s1"));
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        page.call("TSLNetwork", "getNetStatus", "s2");
        // Once the network is validated, the status is 1 for Wi-Fi and 2 for any other type of the
        // shadow's active network.
        assertEquals(cm.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2, page.last("s2"));
    }

    @Test
    public void netStatusListenersStayAlive() {
        page.call("TSLNetwork", "addNetStatusListener", "net");
        // One registration receives every notification, in order, so the listener collects 1 and
        // then 0.
        BFWXNetworkModule.NetStatusNotify(1);
        BFWXNetworkModule.NetStatusNotify(0);
        assertEquals(Arrays.asList(1, 0), page.results.get("net"));
    }

    @Test
    public void theAppHandsEachConnectivityChangeToTheListeners() {
        page.call("TSLNetwork", "addNetStatusListener", "net");
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network gives 0 and a connected Wi-Fi network gives 1; idling the main
        // looper delivers each broadcast before the next state is set.
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(0, 1), page.results.get("net"));
    }

    @Test
    public void olderNetworkModuleGetsAndPosts() throws Exception {
        page.call("TSLNetworkOld", "get", request("/old", "{\"q\":\"1\"}", "{}"), "load", "ok", "err");
        assertEquals("v", ((JSONObject) page.await("ok")).getString("k"));
        page.call("TSLNetworkOld", "post", request("/oldform", "{\"p\":\"1\"}", "{}"), "load", "ok2", "err2");
        assertEquals("v", ((JSONObject) page.await("ok2")).getString("k"));
        assertEquals("p=1", seen.get("/oldform").get(3));
    }

    @Test
    public void olderNetworkModuleReportsAnAnswerThatIsNoJsonAsFailure() throws Exception {
        page.call("TSLNetworkOld", "get", request("/text", "{}", "{}"), "load", "ok", "e1");
        // This call, together with the JSON content type and the empty file list, covers each post
        // path of the old module; all four send a non-JSON reply to their own failure id.
        page.call("TSLNetworkOld", "post", request("/text", "{}", "null"), "load", "ok", "e2"); // no header fields
        page.call("TSLNetworkOld", "post", request("/text", "{}", "{\"Content-Type\":\"application/json\"}"), "load", "ok", "e3");
        JSONObject withFile = request("/text", "{}", "{}");
        withFile.put("file", JSON.parseArray("[]"));
        page.call("TSLNetworkOld", "post", withFile, "load", "ok", "e4");
        for (String failure : new String[]{"e1", "e2", "e3", "e4"}) {
            assertNotNull(failure, page.await(failure));
        }
        // All four calls share the ok id, and it stays empty.
        assertNull(page.last("ok"));
    }
}
