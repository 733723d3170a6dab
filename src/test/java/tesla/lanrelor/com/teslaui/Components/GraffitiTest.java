/*
 * Tests the graffiti component under both tags it is registered as. Synthetic touches draw a
 * horizontal stroke; the saved JPEG must be dark in its middle and white in its corner, clearing
 * must make a later save light again, and save_finish must report the path. A save to a path that
 * cannot be created must yield save_error. Native graphics mode lets BitmapFactory decode real
 * pixels from the files.
 */
package tesla.lanrelor.com.teslaui.Components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.taobao.weex.WXSDKEngine;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import tesla.lanrelor.com.teslaui.Components.graffiti.Graffiti;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraffitiTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        WXSDKEngine.registerComponent("tsl-graffity", Graffiti.class);
        WXSDKEngine.registerComponent("graffity", Graffiti.class);
    }

    /**
     * Down time and event time are the same instant. Each event goes straight to the view's
     * dispatchTouchEvent, without passing through a window.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * Samples the centre pixel, which the half-height stroke drawn across the whole width passes
     * through.
     */
    private static int middle(String path) {
        Bitmap saved = BitmapFactory.decodeFile(path);
        return saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2);
    }

    /**
     * A limit of 60 per channel lets near-black pixels that JPEG compression has shifted still
     * count as ink.
     */
    private static boolean dark(int color) {
        return Color.red(color) < 60 && Color.green(color) < 60 && Color.blue(color) < 60;
    }

    @Test
    public void drawsSavesAJpegAndClears() throws Exception {
        // Runs the same assertions for both tags, because both are registered to Graffiti.
        for (String type : new String[]{"tsl-graffity", "graffity"}) {
            String path = new File(activity.getCacheDir(), type + "/drawing.jpg").getAbsolutePath();
            // Each tag saves under its own subdirectory, so the second pass never decodes the
            // first pass's file.
            RenderedPage page = new RenderedPage(activity).render("{'type':'div','children':[{'type':'" + type + "','ref':'g','attr':{'savepath':'"
                    + path + "'},'style':{'width':600,'height':300},'event':['save_finish']}]}");
            Graffiti graffiti = page.component("g");
            View view = graffiti.getHostView();
            // The stroke runs from 10 px inside the left edge to 10 px inside the right edge at
            // half height. It uses the laid-out size, which the looper idle in render has already
            // produced.
            touch(view, MotionEvent.ACTION_DOWN, 10, view.getHeight() / 2f);
            touch(view, MotionEvent.ACTION_MOVE, view.getWidth() - 10, view.getHeight() / 2f);
            touch(view, MotionEvent.ACTION_UP, view.getWidth() - 10, view.getHeight() / 2f);
            // With an empty argument, the next assertion expects the file to be written at the
            // savepath attribute.
            graffiti.save("");
            assertEquals(path, page.await("g", "save_finish").get("savepath"));
            assertTrue(dark(middle(path)));
            // ORing with 0x0f0f0f sets the low four bits of each colour channel. Any channel from
            // 0xF0 to 0xFF therefore becomes 0xFF, so a corner only slightly off white after JPEG
            // compression still equals Color.WHITE.
            assertEquals(Color.WHITE, BitmapFactory.decodeFile(path).getPixel(2, 2) | 0x0f0f0f);

            graffiti.clear();
            // Uses a different file name so that the check below cannot read the drawing saved
            // before the clear.
            String other = path.replace("drawing", "cleared");
            graffiti.save(other);
            assertEquals(other, page.await("g", "save_finish").get("savepath"));
            assertTrue(!dark(middle(other)));
        }
    }

    @Test
    public void saveFinishNamesTheFileAndAFailedSaveOnlyErrs() throws Exception {
        File dir = activity.getCacheDir();
        // Here savepath is a directory, so the component chooses a file name inside it; the test
        // checks only the parent directory and that the file exists.
        RenderedPage page = new RenderedPage(activity).render("{'type':'div','children':[{'type':'tsl-graffity','ref':'g','attr':{'savepath':'"
                + dir + "'},'style':{'width':600,'height':300},'event':['save_finish','save_error']}]}");
        Graffiti graffiti = page.component("g");
        graffiti.save("");
        File saved = new File((String) page.await("g", "save_finish").get("savepath"));
        assertEquals(dir, saved.getParentFile());
        assertTrue(saved.isFile());
        // A path beneath a regular file cannot be created, so this save must fail. The events must
        // then be exactly one save_finish followed by one save_error.
        graffiti.save(new File(saved, "x.jpg").getPath());
        // RenderedPage records events as "ref type" strings, so the list prints in this form.
        assertEquals("[g save_finish, g save_error]", page.events.toString());
    }

    @Test
    public void anUnsizedGraffitiRendersAndSavesToABareName() throws Exception {
        // Has no style and no savepath; a relative name passed to save must be reported back
        // unchanged.
        RenderedPage page = new RenderedPage(activity).render("{'type':'div','children':[{'type':'tsl-graffity','ref':'g','event':['save_finish']}]}");
        page.<Graffiti>component("g").save("graffiti-bare.jpg");
        assertEquals("graffiti-bare.jpg", page.await("g", "save_finish").get("savepath"));
        // A relative name resolves against the process working directory, so it is deleted there;
        // a true result also proves the file was written.
        assertTrue(new File("graffiti-bare.jpg").delete());
    }
}
