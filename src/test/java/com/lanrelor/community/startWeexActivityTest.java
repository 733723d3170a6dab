/*
 * Tests the debug launcher screen. The demo button opens BaseActivity at the login page using the
 * bundled pages. The debug button reads a server address and a page path from two fields, stores
 * the address and opens that page, which BaseActivity then fetches from the server. A blank field
 * opens nothing, and the typed values come back the next time the launcher opens.
 */
package com.lanrelor.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrerex.lanrelor.bbstorage.SharedPreferencesUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;

import tesla.lanrelor.com.teslaui.Activity.BaseActivity;
import tesla.lanrelor.com.teslaui.util.Bundle_confing;

/** The debug launcher: version, demo start, and a typed bundle opened in web mode. */
@RunWith(RobolectricTestRunner.class)
public class startWeexActivityTest {
    private startWeexActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(startWeexActivity.class).setup().get();
    }

    @Test
    public void demoOpensTheLoginPageAndShowsTheVersion() {
        assertEquals("1.0", ((TextView) activity.findViewById(R.id.version)).getText().toString());
        // Set before the click; StartTest resets this flag in its own setUp.
        Bundle_confing.isdebug = true;
        activity.findViewById(R.id.tu_demo).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BaseActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("user/login", next.getStringExtra("url"));
        // The demo path switches the bundle source to the bundled pages.
        assertEquals("context_bundle", Bundle_confing.getUse_bundle());
    }

    @Test
    public void debugOpensTheTypedBundleFromTheTypedServer() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The page path is served under dist with a .js suffix. A minimal JSON node is enough for
        // BaseActivity to add one child to its container.
        server.createContext("/dist/user/center.js", exchange -> {
            byte[] body = "{\"type\":\"div\",\"ref\":\"center\"}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String address = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        ((EditText) activity.findViewById(R.id.bundle_address)).setText(address);
        ((EditText) activity.findViewById(R.id.bundle_js)).setText(" user/center ");
        activity.findViewById(R.id.tu_debug).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("user/center", next.getStringExtra("url"));
        assertEquals(address, SharedPreferencesUtil.get("address"));
        // The page host loads the typed page from the typed server.
        ViewGroup container = Robolectric.buildActivity(BaseActivity.class, next).setup().get().findViewById(tesla.ucmed.com.teslaui.R.id.container);
        // The page is fetched off the main thread, so this waits up to 200 rounds of 10 ms, idling
        // the looper each time so the rendered view can attach.
        for (int i = 0; i < 200 && container.getChildCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Stopped before the assertion, so a failed count still frees the port.
        server.stop(0);
        assertEquals(1, container.getChildCount());
        // The stored fields come back when the launcher opens again.
        startWeexActivity again = Robolectric.buildActivity(startWeexActivity.class).setup().get();
        assertEquals("user/center", ((EditText) again.findViewById(R.id.bundle_js)).getText().toString());
    }

    @Test
    public void aBlankFieldOpensNothing() {
        ((EditText) activity.findViewById(R.id.bundle_address)).setText("http://127.0.0.1:8080/");
        activity.findViewById(R.id.tu_debug).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
