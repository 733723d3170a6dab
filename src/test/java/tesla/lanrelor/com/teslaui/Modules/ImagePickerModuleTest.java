/*
 * Drives the image picker module the way a Weex page does: each test calls a module method by name
 * through the bridge manager, builds the screen the module started from the intent it fired, and
 * taps through that screen's views. A content provider registered under the media authority lists
 * three PNG files that setUp writes into the activity's cache directory. Payloads sent back to the
 * page are recorded in js in delivery order. The spent set drops any later delivery to a callback
 * id that has already arrived without keepAlive, as a page would. setUp must finish before any
 * call, because started() reads the next intent fired from page.
 */
package tesla.lanrelor.com.teslaui.Modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.sun.net.httpserver.HttpServer;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import tesla.lanrelor.com.teslaui.util.ImagePerview.ImageInfo;
import tesla.lanrelor.com.teslaui.util.ImagePerview.ImagePreviewActivity;

/** The picker module as a page calls it through the Weex bridge, under both of its names. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagePickerModuleTest {

    /** The device's image store: the files in {@link #images}, newest first. */
    public static class Media extends ContentProvider {
        /**
         * Static, so the provider instance that Robolectric creates reads the same list that setUp
         * fills; after setUp, index 0 is c.png, 1 is b.png and 2 is a.png.
         */
        static final List<String> images = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the projection, selection and sort order and returns one DATA row per path in
         * list order, so every query sees c, b, a.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String path : images) cursor.addRow(new Object[]{path});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        /**
         * Writes change nothing: insert gives no uri, and delete and update report zero rows.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private Activity page;
    private WXSDKInstance instance;
    /**
     * Each entry is {callbackId, data}, so js.get(0)[1] is the payload of the first accepted
     * delivery.
     */
    private final List<Object[]> js = new ArrayList<>();
    /**
     * Ids already delivered once without keepAlive; they stay in the set for the rest of the test.
     */
    private final Set<String> spent = new HashSet<>();

    @Before
    public void setUp() throws Exception {
        // The same class is registered under both names, and the tests alternate between the names
        // so each one is exercised.
        WXSDKEngine.registerModule("bf-picker", ImagePickerModule.class);
        WXSDKEngine.registerModule("TSLImagePicker", ImagePickerModule.class);
        page = Robolectric.buildActivity(Activity.class).setup().get();
        instance = new WXSDKInstance(page);
        instance.setJSListener(new WXSDKInstance.JSListener() {
            @Override public void onCallback(String callbackId, Object data, boolean keepAlive) {
                // The membership check runs before the id is marked, so a first delivery without
                // keepAlive is still recorded; only the deliveries after it are dropped.
                if (!spent.contains(callbackId)) js.add(new Object[]{callbackId, data});
                if (!keepAlive) spent.add(callbackId); // a page's callback is taken once unless kept alive
            }
            @Override public void onEvent(String ref, String type, Map<String, Object> params, Map<String, Object> domChanges) { }
        });
        Media.images.clear();
        // Written as c, b, a so the provider lists c first; the tests take a as get(2) and b as
        // get(1).
        for (String name : new String[]{"c.png", "b.png", "a.png"}) Media.images.add(writePng(name, Color.RED));
        // MediaStore's authority is "media", so the module's image queries reach Media.
        Robolectric.setupContentProvider(Media.class, "media");
    }

    /**
     * Returns the absolute path, which is the string the provider lists and the module hands back.
     */
    private String writePng(String name, int color) throws Exception {
        File file = new File(page.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(png(color));
        }
        return file.getAbsolutePath();
    }

    /**
     * A 40x40 bitmap of one colour, encoded as lossless PNG, so the tests can compare a decoded
     * pixel with the colour exactly.
     */
    private static byte[] png(int color) {
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private void call(String module, String method, String args) {
        // args is a JSON array literal whose last element is normally the callback id that the
        // module answers through.
        WXSDKManager.getInstance().getWXBridgeManager().callModuleMethod(instance.getInstanceId(), module, method, JSONArray.parseArray(args));
    }

    /** The screen the module started, created from its intent. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T started(Class<T> type) {
        // getNextStartedActivity consumes the intent, so a second call to started() sees the next
        // screen; the assertion stops the test if the module opened a different class.
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Built from the module's own intent, so the screen reads the extras the module put on it.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Depth-first, pre-order search that returns the first match, the view itself included, or
     * null when nothing matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        // The ViewGroup check sits in the loop condition, so leaf views skip the loop and return
        // null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    private static View content(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }

    @Test
    public void multiModePicksUpToTheLimitWithPreselectedPaths() {
        // a is the oldest file and is preselected; b will be tapped.
        String a = Media.images.get(2), b = Media.images.get(1);
        call("bf-picker", "imagepicker", "[{\"num\":2,\"paths\":[\"" + a + "\"]},\"cb1\"]");
        ImageGridActivity grid = started(ImageGridActivity.class);
        GridView cells = find(content(grid), GridView.class);
        // The camera cell is at position 0, so grid position n shows Media.images.get(n - 1).
        assertEquals(4, cells.getAdapter().getCount()); // camera cell and three images
        // Position 2 is index 1, which is b.png; a and b now fill the limit.
        cells.performItemClick(null, 2, 2); // b
        cells.performItemClick(null, 1, 1); // c: over the limit of 2
        // The grid's first Button confirms the selection.
        find(content(grid), Button.class).performClick();
        assertEquals("cb1", js.get(0)[0]);
        // The paths come back in selection order: first the preselected a, then the tapped b; c is
        // absent.
        assertEquals(Arrays.asList(a, b), js.get(0)[1]);
        assertTrue(grid.isFinishing());
    }

    @Test
    public void singleModeFromTheAlbumHandsBackTheTappedImage() {
        call("TSLImagePicker", "imagepicker", "[{\"num\":1,\"sourceType\":\"album\"},\"cb2\"]");
        ImageGridActivity grid = started(ImageGridActivity.class);
        GridView cells = find(content(grid), GridView.class);
        assertEquals(3, cells.getAdapter().getCount()); // no camera cell
        // Without a camera cell, position 1 is index 1 directly.
        cells.performItemClick(null, 1, 1);
        // Single mode answers on the tap alone, with no confirm step.
        assertEquals(Arrays.asList(Media.images.get(1)), js.get(0)[1]);
    }

    @Test
    public void singleModeWithCropHandsBackTheCroppedImageAtTheSaveSize() {
        // The crop box is 100x50 but the saved size is 60x30; the output file must have the saved
        // size.
        call("bf-picker", "imagepicker", "[{\"num\":0,\"cropwidth\":100,\"cropheight\":50,\"savewidth\":60,\"saveheight\":30},\"cb6\"]");
        ImageGridActivity grid = started(ImageGridActivity.class);
        // Position 1 is c.png, because the camera cell is shown here.
        find(content(grid), GridView.class).performItemClick(null, 1, 1);
        Bitmap cropped = BitmapFactory.decodeFile((String) ((List<?>) js.get(0)[1]).get(0));
        assertEquals(60, cropped.getWidth());
        assertEquals(30, cropped.getHeight());
    }

    @Test
    public void cameraHandsBackTheTakenPhoto() {
        call("bf-picker", "imagepicker", "[{\"sourceType\":\"camera\"},\"cb3\"]");
        ImageGridActivity grid = started(ImageGridActivity.class);
        // With the camera source, the grid launches image capture for a result as soon as it is
        // set up.
        Intent capture = shadowOf(grid).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // Delivers a capture result carrying a small bitmap under the "data" extra.
        shadowOf(grid).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        List<?> paths = (List<?>) js.get(0)[1];
        assertEquals(1, paths.size());
        // A non-empty file means the returned photo was written to disk.
        assertTrue(new File((String) paths.get(0)).length() > 0);
    }

    @Test
    public void deletePreviewHandsEachDeletedIndexToTheCallback() {
        // The arguments are the paths, start position 1, the delete flag as the string "true", and
        // the callback id.
        call("TSLImagePicker", "imagepreview", "[[\"/x/1.png\",\"/x/2.png\",\"/x/3.png\"],1,\"true\",\"cb4\"]");
        ImagePreviewDelActivity preview = started(ImagePreviewDelActivity.class);
        find(content(preview), ImageButton.class).performClick();
        assertEquals("cb4", js.get(0)[0]);
        // Deleting at position 1 reports index 1 and leaves two pages.
        assertEquals(1, js.get(0)[1]);
        assertEquals(2, find(content(preview), ViewPager.class).getAdapter().getCount());
        // The third path has moved into position 1, so the second delete also reports 1; because
        // js holds two entries, the module must deliver with keepAlive, or spent would have
        // dropped the second payload.
        find(content(preview), ImageButton.class).performClick();
        assertEquals(2, js.size());
        assertEquals(1, js.get(1)[1]);
    }

    @Test
    public void previewWithoutDeleteOpensThePreview() {
        call("bf-picker", "imagepreview", "[[\"" + Media.images.get(0) + "\",\"" + Media.images.get(1) + "\"],1,\"false\",\"cb5\"]");
        ImagePreviewActivity preview = started(ImagePreviewActivity.class);
        ViewPager pager = find(content(preview), ViewPager.class);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // A preview without delete sends nothing back.
        assertTrue(js.isEmpty());
        // Only three arguments; the intent must still carry start position 0.
        call("bf-picker", "imagepreview", "[[\"/x/1.png\"],0,\"cb6\"]"); // the form without the delete flag
        assertEquals(0, shadowOf(page).getNextStartedActivity().getIntExtra("selected_image_position", -1));
    }

    @Test
    public void previewImageShowsTheUrlsFullScreen() throws Exception {
        final byte[] blue = png(Color.BLUE);
        // Port 0 lets the system pick a free port, and the server listens on loopback only.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/a.png", exchange -> {
            exchange.sendResponseHeaders(200, blue.length);
            exchange.getResponseBody().write(blue);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/a.png";
            call("TSLImagePicker", "previewImage", "[{\"url\":[\"" + url + "\"]}]");
            // peek leaves the intent queued, so started() can still consume it afterwards.
            Intent intent = shadowOf(page).peekNextStartedActivity();
            assertEquals(url, ((ImageInfo) ((List<?>) intent.getSerializableExtra("IMAGE_INFO")).get(0)).bigImageUrl);
            ImagePreviewActivity preview = started(ImagePreviewActivity.class);
            ImageView photo = find(find(content(preview), ViewPager.class), ImageView.class);
            int centre = 0;
            // The image loads off the main thread, so each round runs 50 ms of posted main-looper
            // work and then waits 25 ms of real time; it stops once the sampled pixel is blue, or
            // after 200 rounds.
            for (int i = 0; i < 200 && centre != Color.BLUE; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
                if (photo.getDrawable() != null) {
                    // Draws whatever drawable is current into a 20x20 bitmap and samples its
                    // centre; a non-blue result, such as from a placeholder, keeps the loop going.
                    Bitmap shown = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
                    photo.getDrawable().setBounds(0, 0, 20, 20);
                    photo.getDrawable().draw(new Canvas(shown));
                    centre = shown.getPixel(10, 10);
                }
                Thread.sleep(25);
            }
            assertEquals(Color.BLUE, centre);
        } finally {
            server.stop(0);
        }
    }
}
