/*
 * Exercises the TSLCache module through JsPage calls, each naming the module, the method, its
 * arguments and a callback id whose last result is read back. SharedPreferencesUtil is initialised
 * with the share_cache store before the module is registered and the page is created, and the
 * assertions read that same store directly. The tests cover saving, containment, single and batch
 * reads, removal, how stored JSON text comes back, errors for an empty key, and clearCache wiping
 * the cache directories and the shared_prefs folder.
 */
package tesla.lanrelor.com.teslaui.Modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;

import com.alibaba.fastjson.JSONObject;
import com.ixrerex.lanrelor.bbstorage.SharedPreferencesUtil;
import com.taobao.weex.WXSDKEngine;

import java.io.File;
import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BFCacheModuleTest {
    private Activity activity;
    private JsPage page;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SharedPreferencesUtil.init(activity, "share_cache");
        WXSDKEngine.registerModule("TSLCache", BFCacheModule.class);
        page = new JsPage(activity);
    }

    @Test
    public void savesReadsAndRemovesValues() {
        page.call("TSLCache", "save", "Tom", "name", "s1");
        // Numbers keep their type: age is saved as the int 3 and comes back as 3 from the batch
        // read.
        page.call("TSLCache", "save", 3, "age", "s2");
        assertEquals("success", ((Map) page.last("s2")).get("success"));
        page.call("TSLCache", "contain", "name", "c");
        assertEquals(true, ((Map) page.last("c")).get("isContain"));
        page.call("TSLCache", "getValue", "name", "v");
        assertEquals("Tom", ((Map) page.last("v")).get("val"));
        // A key with no entry is still present in the batch map, with an empty string as its
        // value.
        page.call("TSLCache", "getValues", Arrays.asList("name", "age", "none"), "vs");
        Map values = (Map) page.last("vs");
        assertEquals("Tom", values.get("name"));
        assertEquals(3, values.get("age"));
        assertEquals("", values.get("none"));
        page.call("TSLCache", "remove", "name", "r");
        assertEquals("success", ((Map) page.last("r")).get("success"));
        assertFalse(SharedPreferencesUtil.contains("name"));
    }

    @Test
    public void jsonWithTwoEntriesComesBackAsObject() {
        // Both saves answer the same callback id s; only the reads that follow are checked.
        page.call("TSLCache", "save", "{\"a\":1,\"b\":2}", "two", "s");
        page.call("TSLCache", "save", "{\"a\":1}", "one", "s");
        page.call("TSLCache", "getValue", "two", "v2");
        page.call("TSLCache", "getValue", "one", "v1");
        // Stored JSON text with two entries comes back parsed as a JSONObject, while the
        // single-entry text comes back unchanged as a string.
        assertEquals(2, ((JSONObject) ((Map) page.last("v2")).get("val")).getIntValue("b"));
        assertEquals("{\"a\":1}", ((Map) page.last("v1")).get("val"));
    }

    @Test
    public void emptyKeyAnswersWithError() {
        // For an empty key, remove answers with an error map, and contain answers with a map that
        // has no isContain entry.
        page.call("TSLCache", "remove", "", "r");
        assertEquals("key is empty", ((Map) page.last("r")).get("error"));
        page.call("TSLCache", "contain", "", "c");
        assertFalse(((Map) page.last("c")).containsKey("isContain"));
    }

    @Test
    public void clearCacheEmptiesPreferencesAndCaches() throws Exception {
        page.call("TSLCache", "save", "v", "k", "s");
        File cached = new File(activity.getCacheDir(), "sub/c.tmp");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        // External storage is marked as mounted so that getExternalCacheDir returns a directory in
        // which the file can be created.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File external = new File(activity.getExternalCacheDir(), "e.tmp");
        assertTrue(external.createNewFile());
        page.call("TSLCache", "clearCache", "done");
        assertEquals(true, page.last("done"));
        assertEquals(0, activity.getCacheDir().list().length);
        assertFalse(external.exists());
        // After clearCache answers true, the internal cache dir is empty, the external file is
        // gone and the shared_prefs folder holds no files.
        assertEquals(0, new File(activity.getFilesDir().getParentFile(), "shared_prefs").list().length);
    }
}
