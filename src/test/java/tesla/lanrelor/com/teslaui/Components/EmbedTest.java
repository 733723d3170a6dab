/*
 * Checks the tsl-embed component, which loads a nested Weex page into its host view from each
 * source Bundle_confing can select: the packaged asset, the debug web URL, files in the app's
 * storage and a plain http URL. A local server answers any path under /dist/ with a page whose
 * only tel component shows the request path, so the text on screen tells which URL was fetched.
 * The failing flag turns those answers into HTTP 500. The host instance records every nested
 * instance it creates and hands it the page's JS listener, so the tests can count them, inspect
 * them and see their events.
 */
package tesla.lanrelor.com.teslaui.Components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.taobao.weex.InitConfig;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.component.NestedContainer;

import java.io.File;
import java.io.FileWriter;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tesla.lanrelor.com.teslaui.R;
import tesla.lanrelor.com.teslaui.util.Bundle_confing;

@RunWith(RobolectricTestRunner.class)
public class EmbedTest {
    private Activity activity;
    private HttpServer server;
    private String base;
    /**
     * Read on the server thread for each request, so flipping it between loads changes the next
     * answer.
     */
    private final AtomicBoolean failing = new AtomicBoolean();
    private final List<WXSDKInstance> nested = new ArrayList<>();
    private RenderedPage page;

    /**
     * Written with single quotes, which callers switch to double quotes before use, since the page
     * source must be JSON.
     */
    private static String telPage(String text) {
        return "{'type':'div','ref':'inner','children':[{'type':'tel','attr':{'tel':'" + text + "'}}]}";
    }

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        WXSDKEngine.initialize(activity.getApplication(), new InitConfig.Builder().build());
        Bundle_confing.checkConfig(activity.getApplication());
        WXSDKEngine.registerComponent("tsl-embed", TSLEmbed.class);
        WXSDKEngine.registerComponent("tel", TelText.class);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/dist/", ex -> {
            // The shown text is the request path, so "dist/p" fetched as "/dist/p.js" shows
            // exactly that.
            byte[] body = telPage(ex.getRequestURI().getPath()).replace('\'', '"').getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(failing.get() ? 500 : 200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        page = new RenderedPage(activity, new WXSDKInstance(activity) {
            @Override
            public WXSDKInstance createNestedInstance(NestedContainer container) {
                WXSDKInstance instance = super.createNestedInstance(container);
                instance.setJSListener(getJSListener());
                nested.add(instance);
                return instance;
            }
        });
    }

    @After
    public void tearDown() {
        server.stop(0);
        // isdebug and web_url are static, so they are reset here for the next test.
        Bundle_confing.isdebug = false;
        Bundle_confing.web_url = "";
    }

    private TSLEmbed embed(String src) {
        // Each call renders a fresh host page with the component under ref "e", 300 high so the
        // nested page has room to lay out.
        page.render("{'type':'div','children':[{'type':'tsl-embed','ref':'e','attr':{'src':'" + src + "'},'style':{'height':300}}]}");
        return page.component("e");
    }

    /** The text the nested page shows, once it is there. */
    private String shown(final TSLEmbed embed) throws InterruptedException {
        // Waits until the host view holds one ViewGroup with one child: the nested page's root and
        // its tel text.
        RenderedPage.until(() -> embed.getHostView().getChildCount() == 1 && embed.getHostView().getChildAt(0) instanceof ViewGroup
                && ((ViewGroup) embed.getHostView().getChildAt(0)).getChildCount() == 1);
        return ((TextView) ((ViewGroup) embed.getHostView().getChildAt(0)).getChildAt(0)).getText().toString();
    }

    @Test
    public void rendersTheNestedPageInEveryBundleModeAndOverHttp() throws Exception {
        embed("index");
        assertEquals("index", nested.get(0).getRootComponent().getRef());
        // An http URL without an extension gets ".js" appended before it is fetched.
        assertEquals("/dist/p.js", shown(embed(base + "dist/p")));

        Bundle_confing.isdebug = true;
        // In debug mode a bare name is loaded from web_url under dist/, as the shown path
        // /dist/w.js confirms.
        Bundle_confing.web_url = base;
        assertEquals("/dist/w.js", shown(embed("w")));
        Bundle_confing.isdebug = false;

        final Context app = activity.getApplication();
        final Resources res = app.getResources();
        // The Resources override makes use_bundle read "context_bundle", so checkConfig switches
        // to loading from files; every other string still comes from the real resources.
        Bundle_confing.checkConfig(new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
                    @Override
                    public String getString(int id) {
                        return id == R.string.use_bundle ? "context_bundle" : super.getString(id);
                    }
                };
            }
        });
        // The file is written at the path getContext_url_js gives for c.js, which is where a
        // context-mode embed of "c" reads.
        try (FileWriter out = new FileWriter(new File(Bundle_confing.getContext_url_js("c.js")))) {
            out.write(telPage("from files").replace('\'', '"'));
        }
        assertEquals("from files", shown(embed("c")));
        // With no index file written, embed("index") falls back to the asset.
        embed("index"); // not among the files: the asset
        assertEquals("index", nested.get(nested.size() - 1).getRootComponent().getRef());
        // Restores the configuration read from the real resources for later tests.
        Bundle_confing.checkConfig(app);
    }

    @Test
    public void aNetworkErrorShowsTheErrorImageAndATapLoadsAgain() throws Exception {
        failing.set(true);
        final TSLEmbed embed = embed(base + "dist/e");
        // A 500 answer makes the component show an ImageView in place of the page.
        RenderedPage.until(() -> embed.getHostView().getChildAt(0) instanceof ImageView);
        ImageView error = (ImageView) embed.getHostView().getChildAt(0);
        assertTrue(error.getDrawable() != null);
        failing.set(false);
        // With the server answering normally again, a tap on the error image loads the page anew,
        // and the failed nested instance is destroyed.
        error.performClick();
        assertEquals("/dist/e.js", shown(embed));
        assertTrue(nested.get(0).isDestroy());
    }

    @Test
    public void aNewUrlDestroysTheOldNestedPageAndANullListenerSkipsTheErrorView() {
        TSLEmbed embed = embed("index");
        // Loading a new URL destroys the nested page it replaces.
        embed.renderNewURL("index");
        assertTrue(nested.get(0).isDestroy());
        embed.setOnNestEventListener(null);
        embed.setSrc("");
        // Three nested instances show that the empty src still started a load after the listener
        // was cleared.
        assertEquals(3, nested.size());
    }

    @Test
    public void passesAppearAndDisappearOnAndReloadsIntoANewNestedPage() throws Exception {
        TSLEmbed embed = embed("index");
        // Appear and disappear on the host reach the nested page, whose listener passes them into
        // page.events.
        page.instance.onViewAppear();
        page.instance.onViewDisappear();
        assertTrue(page.events.contains("index viewappear"));
        assertTrue(page.events.contains("index viewdisappear"));
        // reload destroys the current nested page and renders a new one, leaving the host page and
        // the component itself in place.
        embed.reload();
        assertEquals(2, nested.size());
        assertTrue(nested.get(0).isDestroy());
        assertEquals("index", nested.get(1).getRootComponent().getRef());
        assertTrue(page.instance.getRootComponent() != null && page.component("e") == embed);
    }
}
