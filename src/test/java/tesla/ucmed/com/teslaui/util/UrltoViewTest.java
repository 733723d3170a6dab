/*
 * Robolectric test that UrltoView.Start loads a Weex page from a URL and renders it into the view
 * container UrltoView exposes. A JDK HttpServer on loopback serves a div holding one child div.
 * The test initializes the Weex SDK, starts the load for a host WXSDKInstance, then alternately
 * sleeps and idles the main looper until the container gets a child. The server is stopped in
 * finally, so a failed assertion does not leave it running.
 */
package tesla.ucmed.com.teslaui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpServer;
import com.taobao.weex.InitConfig;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UrltoViewTest {

    @Test
    public void rendersThePageAtTheUrlIntoItsContainer() throws Exception {
        byte[] page = ("{\"type\":\"div\",\"ref\":\"card\",\"children\":[{\"type\":\"div\",\"ref\":\"row\"}]}")
                .getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system choose a free port, which is read back for the URL; a backlog of
        // 0 means the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/card.js", exchange -> {
            // Sending the exact byte length sets a fixed Content-Length instead of a chunked
            // response.
            exchange.sendResponseHeaders(200, page.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(page);
            }
        });
        server.start();
        try {
            WXSDKEngine.initialize(RuntimeEnvironment.getApplication(), new InitConfig.Builder().build());
            WXSDKInstance host = new WXSDKInstance(RuntimeEnvironment.getApplication());
            UrltoView urltoView = new UrltoView();
            // The host instance is passed to Start, but rendering is checked only through this
            // UrltoView's own container.
            urltoView.Start("http://127.0.0.1:" + server.getAddress().getPort() + "/card.js", host);

            // A separate UrltoView is used, so the empty address cannot affect the first one's
            // container; the call must only not throw.
            new UrltoView().Start("", host); // no address: nothing to load, no failure
            ViewGroup container = urltoView.getViewContainer();
            // 300 rounds of 10 ms give the load about three seconds before the assertion decides.
            for (int i = 0; i < 300 && container.getChildCount() == 0; i++) {
                Thread.sleep(10);
                // Robolectric's main looper does not run posted work on its own, so each round
                // runs whatever has been queued to it.
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(1, container.getChildCount());
            // The page's root div is expected as the container's single child.
            ViewGroup card = (ViewGroup) container.getChildAt(0);
            // The view's class name is the failure message, so a failure shows what kind of view
            // was rendered in place of the card; its one child is the "row" div.
            assertTrue(card.getClass().getName(), card.getChildCount() == 1);
        } finally {
            // Stopping with a delay of 0 closes the server at once, whether the test passed or
            // failed.
            server.stop(0);
        }
    }
}
