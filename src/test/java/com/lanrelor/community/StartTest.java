/*
 * Starts the app the way a launcher would, under Robolectric with native graphics. The launcher
 * activity is found from the manifest and started. The clock is then moved past the splash delay,
 * after which the splash must have finished and started BaseActivity, and that page host is
 * started with the same intent. The "url" extra shows which page the splash chose from the stored
 * user info. Each screen goes through show, and a static counter numbers the screens across both
 * tests.
 */
package com.lanrelor.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.ixrerex.lanrelor.bbstorage.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.List;

import tesla.lanrelor.com.teslaui.Activity.BaseActivity;
import tesla.lanrelor.com.teslaui.util.Bundle_confing;

/**
 * The app as a user starts it (also the README's start command): the Application named in the
 * manifest, the launcher's splash, then the page host; each screen reached is printed with its view tree and drawn to target/screen-N.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    private Application app;
    /**
     * Static, so screen numbers keep rising across the tests in one run and earlier images are not
     * overwritten.
     */
    private static int screens;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Cleared so the splash takes the non-debug path; startWeexActivityTest sets this flag to
        // true.
        Bundle_confing.isdebug = false;
    }

    private Intent startFromLauncher() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
        // Exactly one launcher activity is expected, and its class is loaded by the name in the
        // resolved info.
        assertEquals(1, launchers.size());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> splashClass = (Class<? extends Activity>) Class.forName(launchers.get(0).activityInfo.name);
        Activity splash = Robolectric.buildActivity(splashClass).setup().get();
        show(splash);
        // 3100 ms of virtual time lets the splash's delayed start run, and the splash must be
        // finishing once it has.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(BaseActivity.class.getName(), next.getComponent().getClassName());
        show(Robolectric.buildActivity(BaseActivity.class, next).setup().get());
        return next;
    }

    @Test
    public void splashOpensTheLoginPageWhenNoUserIsStored() throws Exception {
        assertEquals("user/login", startFromLauncher().getStringExtra("url"));
    }

    @Test
    public void splashOpensTheIndexPageOnceUserInfoIsStored() throws Exception {
        // Any stored userInfo value sends the splash to "index" instead of "user/login".
        SharedPreferencesUtil.put("userInfo", "{\"name\":\"a\"}");
        assertEquals("index", startFromLauncher().getStringExtra("url"));
    }

    private void show(Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        System.out.println("screen " + (++screens) + ": " + activity.getClass().getName());
        print(decor, "  ");
        // The window has no real size in a test, so an exact 480x800 measure and layout are forced
        // before drawing.
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target folder must already exist
        // or the stream fails to open.
        File out = new File("target/screen-" + screens + "-" + activity.getClass().getSimpleName() + ".png");
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("  drawn to " + out.getPath());
    }

    private static void print(View view, String indent) {
        System.out.println(indent + view.getClass().getSimpleName()
                + (view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : ""));
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
