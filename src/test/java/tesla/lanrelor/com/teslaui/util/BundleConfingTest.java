/*
 * Checks how Bundle_confing resolves page and image paths in each bundle mode. checkConfig reads
 * the mode from a context's resources. built() wraps the application with resources that report
 * another use_bundle value, and every later lookup reads the static state that call set. The
 * engine is initialized before each test. The debug flag and server url are reset after each test
 * because they are static and other tests read them.
 */
package tesla.lanrelor.com.teslaui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.taobao.weex.InitConfig;
import com.taobao.weex.WXSDKEngine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tesla.lanrelor.com.teslaui.R;

@RunWith(RobolectricTestRunner.class)
public class BundleConfingTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The application's files directory, where the context mode unpacks its bundle.
     */
    private final String base = app.getFilesDir().getAbsolutePath();

    /** The application as a build whose use_bundle setting is another mode. */
    public static Context built(final String useBundle) {
        final Application app = RuntimeEnvironment.getApplication();
        final Resources res = app.getResources();
        // Sharing the real assets, metrics and configuration means only the use_bundle string
        // changes while asset reads stay the same.
        final Resources mode = new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
            @Override
            public String getString(int id) {
                return id == R.string.use_bundle ? useBundle : super.getString(id);
            }
        };
        return new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return mode;
            }
        };
    }

    @Before
    public void start() {
        WXSDKEngine.initialize(app, new InitConfig.Builder().build());
    }

    @After
    public void leaveDebug() {
        Bundle_confing.isdebug = false;
        Bundle_confing.web_url = "";
    }

    @Test
    public void assetsModeFindsImagesInTheAssets() throws Exception {
        Bundle_confing.checkConfig(built("assets_bundle"));
        assertEquals("assets_bundle", Bundle_confing.getUse_bundle());
        assertEquals("dist/index.js", Bundle_confing.getAssets_js(Bundle_confing.getIndex()));
        assertEquals("bundle.zip", Bundle_confing.getZip());
        // An empty name stays empty and an http url passes through; a bare name gains .png and
        // points into the assets, the same as the full file name.
        assertEquals("", Bundle_confing.getImgUrl(""));
        assertEquals("http://x/a.png", Bundle_confing.getImgUrl("http://x/a.png"));
        assertEquals("file:///android_asset/res/placeholder.png", Bundle_confing.getImgUrl("placeholder"));
        assertEquals("file:///android_asset/res/placeholder.png", Bundle_confing.getRealImgUrl("placeholder.png"));
        // not in the bundle at all: the web copy
        assertEquals("http://127.0.0.1:8080/res/gone.jpg", Bundle_confing.getImgUrl("gone.jpg"));
        // a picture the user took stays where it is
        File photo = new File(app.getCacheDir(), "photo.jpg");
        photo.createNewFile();
        assertEquals(photo.getPath(), Bundle_confing.getRealImgUrl(photo.getPath()));

        // The placeholder is decoded from the asset, while a remote url gives no drawable.
        Drawable placeholder = Bundle_confing.getPlaceHolderDrawable("placeholder");
        assertEquals(8, placeholder.getIntrinsicWidth());
        assertNull(Bundle_confing.getPlaceHolderDrawable("http://x/a.png"));
    }

    @Test
    public void contextModeUsesTheUnpackedBundle() throws Exception {
        // With the application's own resources, checkConfig creates bundle/dist and bundle/res
        // under the files directory and index resolves there.
        Bundle_confing.checkConfig(app); // the shipped mode
        assertEquals("context_bundle", Bundle_confing.getUse_bundle());
        assertTrue(new File(base + "/bundle/dist/").isDirectory());
        assertTrue(new File(base + "/bundle/res/").isDirectory());
        assertEquals(base + "/bundle/dist/index.js", Bundle_confing.getContext_url_js(Bundle_confing.getIndex()));

        try (InputStream in = app.getAssets().open("res/placeholder.png");
             FileOutputStream out = new FileOutputStream(base + "/bundle/res/logo.png")) {
            out.write(in.readAllBytes());
        }
        // Once logo.png exists in the unpacked res folder, the bare name resolves to that file and
        // a drawable loads from it.
        assertEquals(base + "/bundle/res/logo.png", Bundle_confing.getImgUrl("logo"));
        assertNotNull(Bundle_confing.getPlaceHolderDrawable("logo"));
        // an image only the assets hold is still found there
        assertEquals("file:///android_asset/res/placeholder.png", Bundle_confing.getImgUrl("placeholder"));
    }

    @Test
    public void webAndDebugModesLoadFromTheServer() {
        Bundle_confing.checkConfig(built("web_bundle"));
        assertEquals("web_bundle", Bundle_confing.getUse_bundle());
        // In web mode pages and images come from the server's dist and res folders, and no
        // placeholder drawable is made.
        assertEquals("http://127.0.0.1:8080/dist/index.js", Bundle_confing.getWeb_js(Bundle_confing.getIndex()));
        assertEquals("http://127.0.0.1:8080/res/placeholder.png", Bundle_confing.getImgUrl("placeholder"));
        assertNull(Bundle_confing.getPlaceHolderDrawable("placeholder"));
        final Resources res = app.getResources();
        Bundle_confing.checkConfig(new ContextWrapper(app) {
            @Override
            public Resources getResources() { // a build whose assets keep their pictures elsewhere
                return new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
                    @Override
                    public String getString(int id) {
                        return id == R.string.assets_bundle_res ? "pictures/" : super.getString(id);
                    }
                };
            }
        });
        // Moving the assets picture folder to pictures/ leaves the server's res folder unchanged.
        assertEquals("http://127.0.0.1:8080/res/a.png", Bundle_confing.getWeb_res("a.png"));

        // the debug launcher: any mode turns into the typed server
        Bundle_confing.checkConfig(app);
        // Setting the flag after checkConfig is enough: the mode reads back as web_bundle and
        // paths join the typed server without a doubled slash.
        Bundle_confing.isdebug = true;
        Bundle_confing.web_url = "http://127.0.0.1:9000/";
        assertEquals("web_bundle", Bundle_confing.getUse_bundle());
        assertEquals("http://127.0.0.1:9000/dist/user/login.js", Bundle_confing.getWeb_js("user/login.js"));
        assertEquals("http://127.0.0.1:9000/res/logo.png", Bundle_confing.getImgUrl("logo"));
    }
}
