/*
 * Tests the image components registered as image, img, zoom-img and tsl-img against several image
 * loader adapters. setUp prepares screen metrics and the bundle config, writes a 40×30 red PNG to
 * the cache directory and registers the components. Each test initialises the engine with one
 * adapter and a TSLUriAdapter, renders a page, and waits with RenderedPage.until or await because
 * loads can finish on other threads. Shown images are checked by drawing the view's drawable into
 * a small bitmap and reading its centre pixel.
 */
package tesla.lanrelor.com.teslaui.Components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.widget.ImageView;

import com.taobao.weex.InitConfig;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;
import com.taobao.weex.ui.SimpleComponentHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import tesla.lanrelor.com.teslaui.Adapter.ImageAdapter;
import tesla.lanrelor.com.teslaui.Adapter.TSLImageAdapter;
import tesla.lanrelor.com.teslaui.Adapter.TSLUriAdapter;
import tesla.lanrelor.com.teslaui.Adapter.TeslaImageAdapter;
import tesla.lanrelor.com.teslaui.Components.image.TSLImage;
import tesla.lanrelor.com.teslaui.Components.image.zoomImage.zoomImage;
import tesla.lanrelor.com.teslaui.util.Bundle_confing;
import tesla.lanrelor.com.teslaui.util.ScreenUtil;
import uk.co.senab.photoview.PhotoView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagesTest {
    private Activity activity;
    private String red;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // ScreenUtil must be initialised before any test reads ScreenUtil.DisplayWidth for the
        // corner-radius check.
        ScreenUtil.init(activity);
        // Bundle_confing provides the getContext_url_res paths that the bundle-image tests write
        // to, so it is set up before them.
        Bundle_confing.checkConfig(activity.getApplication());
        // This red file is the src or placeHolder in several tests; its absolute path is put
        // straight into the JSON.
        red = save(new File(activity.getCacheDir(), "red.png"));
        WXSDKEngine.registerComponent(new SimpleComponentHolder(TSLImage.class, new TSLImage.Ceator()), false, "image", "img");
        WXSDKEngine.registerComponent(new SimpleComponentHolder(zoomImage.class, new zoomImage.Ceator()), false, "zoom-img");
        WXSDKEngine.registerComponent("tsl-img", TSLBGImage.class, false);
    }

    private static String save(File file) throws Exception {
        // Creates parent directories so that bundle resource paths, whose folders may not yet
        // exist, can also be written.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /**
     * Called once per test, or once per adapter in the loop, so each page loads through the
     * adapter passed last.
     */
    private void engine(IWXImgLoaderAdapter adapter) {
        WXSDKEngine.initialize(activity.getApplication(), new InitConfig.Builder()
                .setImgAdapter(adapter).setURIAdapter(new TSLUriAdapter()).build());
    }

    /**
     * Fixed 20×20 bounds let any drawable be sampled at the same point: the 40×30 red bitmap
     * scaled into it gives Color.RED at (10,10).
     */
    private static int centre(Drawable drawable) {
        Bitmap shown = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 20, 20);
        drawable.draw(new Canvas(shown));
        return shown.getPixel(10, 10);
    }

    @Test
    public void eachImageAdapterShowsALocalFileInAnImage() throws Exception {
        // The same page is rendered with each adapter in turn; each must show red at the centre
        // and use a RoundedBitmapDrawable.
        for (IWXImgLoaderAdapter adapter : new IWXImgLoaderAdapter[]{new TeslaImageAdapter(), new ImageAdapter(), new TSLImageAdapter()}) {
            engine(adapter);
            RenderedPage page = new RenderedPage(activity).render("{'type':'div','children':[{'type':'image','ref':'i','attr':{'src':'" + red
                    + "'},'style':{'width':200,'height':150,'borderRadius':75}}]}");
            final ImageView view = page.<TSLImage>component("i").getHostView();
            // Waits for red at the centre, not just for any drawable, so the assertions run only
            // once the file's bitmap is shown.
            RenderedPage.until(() -> view.getDrawable() != null && centre(view.getDrawable()) == Color.RED);
            assertTrue(adapter + " rounds the bitmap", view.getDrawable() instanceof RoundedBitmapDrawable);
            if (adapter instanceof TeslaImageAdapter) { // radius in weex px of the screen width
                // 75 is a tenth of 750, Weex's default viewport width, so the expected radius is
                // DisplayWidth / 10, within 0.01.
                assertEquals(ScreenUtil.DisplayWidth / 10f, ((RoundedBitmapDrawable) view.getDrawable()).getCornerRadius(), 0.01f);
            }
        }
    }

    @Test
    public void imgFiresLoadAndTakesThePlaceholderWhenThereIsNoSrc() throws Exception {
        engine(new TeslaImageAdapter());
        // There is no src, only a placeHolder, and resize is cover.
        RenderedPage page = new RenderedPage(activity).render("{'type':'div','children':[{'type':'img','ref':'i','attr':{'placeHolder':'" + red
                + "','resize':'cover'},'style':{'width':200,'height':150},'event':['load']}]}");
        Map<String, Object> load = page.await("i", "load");
        // The test requires load to report success even though the only image given is the
        // placeholder.
        assertEquals(true, load.get("success"));
        ImageView view = page.<TSLImage>component("i").getHostView();
        // resize 'cover' must map to CENTER_CROP.
        assertEquals(ImageView.ScaleType.CENTER_CROP, view.getScaleType());
        RenderedPage.until(() -> view.getDrawable() != null && centre(view.getDrawable()) == Color.RED);
    }

    @Test
    public void teslaAdapterReportsAnEmptyImageAsFailed() throws Exception {
        engine(new TeslaImageAdapter());
        // An empty src and, below, a path to a file that was never written must both give a load
        // event with success false.
        RenderedPage page = new RenderedPage(activity).render("{'type':'div','children':[{'type':'image','ref':'i','attr':{'src':''},"
                + "'style':{'width':200,'height':150},'event':['load']}]}");
        assertEquals(false, page.await("i", "load").get("success"));
        RenderedPage missing = new RenderedPage(activity).render("{'type':'div','children':[{'type':'image','ref':'m','attr':{'src':'"
                + new File(activity.getCacheDir(), "missing.png") + "'},'style':{'width':200,'height':150},'event':['load']}]}");
        assertEquals(false, missing.await("m", "load").get("success"));
    }

    @Test
    public void teslaAdapterFindsBundleImagesByNameAndShowsGifsUnrounded() throws Exception {
        engine(new TeslaImageAdapter());
        // Writes the red PNG where Bundle_confing resolves "icon.png", so the bare src 'icon',
        // with no path or extension, must be found by name.
        save(new File(Bundle_confing.getContext_url_res("icon.png")));
        // The file holds PNG data under a .gif name, so only the name can make the adapter treat
        // it as a gif.
        String gif = save(new File(activity.getCacheDir(), "anim.gif")); // the adapter goes by the name
        RenderedPage page = new RenderedPage(activity).render("{'type':'div','children':[{'type':'image','ref':'b','attr':{'src':'icon'},"
                + "'style':{'width':200,'height':150}},{'type':'image','ref':'g','attr':{'src':'" + gif + "'},"
                + "'style':{'width':200,'height':150},'event':['load']}]}");
        final ImageView bundle = page.<TSLImage>component("b").getHostView();
        final ImageView anim = page.<TSLImage>component("g").getHostView();
        assertEquals(true, page.await("g", "load").get("success"));
        // The bundle image must end up rounded, while the .gif one shows red but must not be
        // rounded.
        RenderedPage.until(() -> bundle.getDrawable() instanceof RoundedBitmapDrawable && anim.getDrawable() != null
                && centre(anim.getDrawable()) == Color.RED);
        assertTrue(!(anim.getDrawable() instanceof RoundedBitmapDrawable));
    }

    @Test
    public void zoomImgLoadsThroughTheAdapterWithItsBorderRadius() throws Exception {
        // A one-element array lets the anonymous adapter hand the strategy it received back to the
        // test.
        final WXImageStrategy[] asked = new WXImageStrategy[1];
        engine(new IWXImgLoaderAdapter() {
            @Override
            public void setImage(String url, ImageView view, WXImageQuality quality, WXImageStrategy strategy) {
                asked[0] = strategy;
                Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
                view.setImageDrawable(new BitmapDrawable(view.getResources(), bitmap));
                // Reports success synchronously with a blank 40×30 bitmap, so zoom-img fires load
                // without fetching the URL.
                strategy.getImageListener().onImageFinish(url, view, true, null);
            }
        });
        RenderedPage page = new RenderedPage(activity).render("{'type':'div','children':[{'type':'zoom-img','ref':'z','attr':{'src':'http://h/a.png',"
                + "'resize':'cover'},'style':{'width':300,'height':300,'borderRadius':20},'event':['load']}]}");
        Map<String, Object> load = page.await("z", "load");
        assertEquals(true, load.get("success"));
        // naturalWidth 40 comes from the bitmap that this fake adapter set.
        assertEquals(40, ((Map) load.get("size")).get("naturalWidth"));
        // The borderRadius of 20 must arrive in the strategy's blurRadius field.
        assertEquals(20, asked[0].blurRadius); // the adapters round the corners by it
        assertEquals(ImageView.ScaleType.CENTER_CROP, page.<zoomImage>component("z").getHostView().getScaleType());
        // zoom-img's host view must be a PhotoView.
        assertTrue(page.<zoomImage>component("z").getHostView() instanceof PhotoView);
    }

    @Test
    public void tslImgTakesTheBundleImageAsItsBackground() throws Exception {
        engine(new TeslaImageAdapter());
        // tsl-img's src 'bg' resolves to this bundle file, just as image's 'icon' does.
        save(new File(Bundle_confing.getContext_url_res("bg.png")));
        RenderedPage page = new RenderedPage(activity).render("{'type':'div','children':[{'type':'tsl-img','ref':'b','attr':{'src':'bg'},"
                + "'style':{'width':200,'height':100}}]}");
        final TSLBGImage image = page.component("b");
        RenderedPage.until(() -> image.getRealView().getBackground() instanceof BitmapDrawable);
        // A width of 40 shows that the background is the bitmap written by save.
        assertEquals(40, ((BitmapDrawable) image.getRealView().getBackground()).getBitmap().getWidth());
    }
}
