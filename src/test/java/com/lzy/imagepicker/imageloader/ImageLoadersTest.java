/*
 * Checks that each image-picker loader wrapper, over Glide, Picasso, Universal Image Loader and
 * xUtils, actually puts a local PNG into an ImageView. setUp writes a solid red 40 by 40 PNG to
 * the cache directory and hosts a 100 by 100 ImageView in a set-up activity. assertShowsImage asks
 * the loader to show that file, then polls the view's drawable until its centre pixel is red.
 * Native graphics mode makes bitmaps hold real pixels, which that check depends on, and UIL and
 * xUtils need their own library set-up before use.
 */
package com.lzy.imagepicker.imageloader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lzy.imagepicker.loader.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.xutils.x;

/** Each loader shows a local image file (red) in an ImageView, over its grey placeholder. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoadersTest {

    private Activity activity;
    private ImageView view;
    private String path;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new ImageView(activity);
        activity.setContentView(view, new ViewGroup.LayoutParams(100, 100));
        File file = new File(activity.getCacheDir(), "red.png");
        Bitmap red = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality argument, so the decoded image stays pure
            // red.
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        path = file.getAbsolutePath();
    }

    private void assertShowsImage(ImageLoader loader) throws InterruptedException {
        // The requested width and height match the view's 100 by 100 layout.
        loader.displayImage(activity, path, view, 100, 100);
        int centre = 0;
        // Up to 200 rounds: each advances the main looper clock by 50 ms so posted and delayed
        // results are delivered, samples the drawable, then sleeps 25 ms of real time so the
        // loaders' background threads can decode; the loop ends early once red is seen.
        for (int i = 0; i < 200 && centre != Color.RED; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            // Before the image arrives the drawable may be null or the placeholder, whose centre
            // is not red.
            Drawable drawable = view.getDrawable();
            if (drawable != null) {
                // The drawable is drawn into a fresh 20 by 20 bitmap and read at its centre, (10,
                // 10), so the check does not depend on how the view scales the image.
                Bitmap shown = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
                drawable.setBounds(0, 0, 20, 20);
                drawable.draw(new Canvas(shown));
                centre = shown.getPixel(10, 10);
            }
            Thread.sleep(25);
        }
        assertEquals(Color.RED, centre);
    }

    @Test
    public void glideLoaderShowsLocalImage() throws Exception {
        assertShowsImage(new GlideImageLoader());
    }

    @Test
    public void picassoLoaderShowsLocalImage() throws Exception {
        assertShowsImage(new PicassoImageLoader());
    }

    @Test
    public void uilLoaderShowsLocalImage() throws Exception {
        // UIL's singleton must be initialised before its loader wrapper can display anything.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(activity));
        assertShowsImage(new UILImageLoader());
    }

    @Test
    public void xUtilsLoaderShowsLocalImage() throws Exception {
        // xUtils needs its context set through x.Ext.init before it loads images.
        x.Ext.init(activity.getApplication());
        assertShowsImage(new XUtils3ImageLoader());
    }
}
