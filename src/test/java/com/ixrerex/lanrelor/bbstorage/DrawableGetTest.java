/*
 * Serves a solid blue PNG from a local HTTP server and loads its URL through DrawableGet into an
 * ImageView of a Robolectric activity. It then checks that the shown drawable draws blue.
 */
package com.ixrerex.lanrelor.bbstorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode makes bitmaps hold real pixels, so compress, decode and getPixel work on
 * actual colours.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawableGetTest {

    @Test
    public void loadsAnImageUrlIntoAViewForTheActivity() throws Exception {
        Bitmap blue = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        blue.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 lets the system choose a free port, which is read back when building the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/blue.png", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png.toByteArray());
            }
        });
        server.start();
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            ImageView view = new ImageView(activity);
            activity.setContentView(view, new FrameLayout.LayoutParams(20, 20));
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/blue.png";

            // With no disk cache, each run fetches from the server; override fixes the decoded
            // size at 20 by 20.
            DrawableGet.with(activity).load(url).diskCacheStrategy(DiskCacheStrategy.NONE).override(20, 20).into(view);
            // Polls for up to 500 × 10 ms, five seconds, idling the main looper so results posted
            // there are delivered.
            for (int i = 0; i < 500 && view.getDrawable() == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertNotNull(view.getDrawable());
            Bitmap shown = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
            // Bounds are set so the drawable fills the 20×20 bitmap before its pixel at (5, 5) is
            // read.
            view.getDrawable().setBounds(0, 0, 20, 20);
            view.getDrawable().draw(new Canvas(shown));
            assertEquals(Color.BLUE, shown.getPixel(5, 5));
        } finally {
            // Stops the server even when an assertion fails.
            server.stop(0);
        }
    }
}
