/*
 * Checks the image tool module against a loopback HTTP server that serves one 6x4 red PNG. The
 * tests cover saving the image to the photo album, reporting its size, and opening the preview
 * screen. Calls go through JsPage, and because network work finishes on other threads, results are
 * collected with await. The server is started fresh for each test and stopped in tearDown.
 */
package tesla.lanrelor.com.teslaui.Modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpServer;
import com.taobao.weex.WXSDKEngine;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import tesla.lanrelor.com.teslaui.util.ImagePerview.ImageInfo;
import tesla.lanrelor.com.teslaui.util.ImagePerview.ImagePreviewActivity;

/**
 * NATIVE graphics makes bitmaps hold real pixels, so compressing, decoding and measuring give true
 * dimensions.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageUtilModuleTest {
    private HttpServer server;
    private String url;
    private Activity activity;
    private JsPage page;

    @Before
    public void setUp() throws Exception {
        // The size is deliberately not square, 6x4, so the assertions would catch width and height
        // being swapped.
        Bitmap bitmap = Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/a.png", ex -> {
            ex.getResponseHeaders().set("Content-Type", "image/png");
            // The declared length matches the bytes written right after it.
            ex.sendResponseHeaders(200, png.size());
            ex.getResponseBody().write(png.toByteArray());
            ex.close();
        });
        server.start();
        // Built from the port the server actually bound, since it asked for port 0.
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/a.png";
        WXSDKEngine.registerModule("imageTool", ImageUtilModule.class);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        page = new JsPage(activity);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void savesTheImageAsJpegAndAsksForAMediaScan() throws Exception {
        // The write permission is granted before the save is requested.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        page.call("imageTool", "saveImageToPhotosAlbum", JSON.parseObject("{\"url\":\"" + url + "\"}"), "saved");
        // Success is reported as the string "true", not as a boolean.
        assertEquals("true", ((Map) page.await("saved")).get("success"));
        // Exactly one file is expected in the album folder, with a .jpg name even though the
        // source is a PNG; a decoded width of 6 shows that it holds the served image.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "保存图片").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg"));
        assertEquals(6, BitmapFactory.decodeFile(saved[0].getPath()).getWidth());
        List<Intent> broadcasts = shadowOf(activity.getApplication()).getBroadcastIntents();
        // The most recent broadcast must be the media scan request for the saved file's path.
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(saved[0].getPath(), scan.getData().getPath());
    }

    @Test
    public void reportsTheImageSize() throws Exception {
        page.call("imageTool", "returnImageSize", JSON.parseObject("{\"url\":\"" + url + "\"}"), "size");
        Map size = (Map) page.await("size");
        // Width and height come back as integers read from the decoded image.
        assertEquals(6, size.get("width"));
        assertEquals(4, size.get("height"));
    }

    @Test
    public void handleImageOpensThePreviewAtTheFirstImage() {
        // This call has no callback id; url is a list of addresses.
        page.call("imageTool", "handleImage", JSON.parseObject("{\"url\":[\"http://h/1.png\",\"http://h/2.png\"]}"));
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        List<ImageInfo> infos = (List<ImageInfo>) preview.getSerializableExtra("IMAGE_INFO");
        // Each address fills both bigImageUrl and thumbnailUrl.
        assertEquals("http://h/2.png", infos.get(1).bigImageUrl);
        assertEquals("http://h/2.png", infos.get(1).thumbnailUrl);
        // The preview opens at the first image, index 0.
        assertEquals(0, preview.getIntExtra("CURRENT_ITEM", -1));
    }
}
