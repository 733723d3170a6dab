/*
 * Robolectric test of WXAssetsManager.getAssetsEntity, which is expected to list one asset folder
 * as AssetsEntity items with a bare name, a path from the assets root and a folder flag. It checks
 * a folder holding one script, the first entry of res, and an empty list rather than an error for
 * a missing folder.
 */
package tesla.ucmed.com.teslaui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tesla.ucmed.com.teslaui.models.AssetsEntity;

@RunWith(RobolectricTestRunner.class)
public class WXAssetsManagerTest {

    // The host's AssetManager lists a folder with everything below it ("user/login.js"), so only
    // folders without subfolders are listed here as a device would list them.
    @Test
    public void listsTheFilesOfAnAssetFolder() {
        // The singleton from getInstance is used for every lookup in this test.
        List<AssetsEntity> user = WXAssetsManager.getInstance().getAssetsEntity(RuntimeEnvironment.getApplication(), "dist/user");
        assertEquals(1, user.size());
        assertEquals("login.js", user.get(0).name);
        // The path is the queried folder joined to the bare name with "/".
        assertEquals("dist/user/login.js", user.get(0).path);
        assertFalse(user.get(0).isFolder);

        List<AssetsEntity> res = WXAssetsManager.getInstance().getAssetsEntity(RuntimeEnvironment.getApplication(), "res");
        // Only the first entry of res is checked, so the test depends on the order in which the
        // listing returns it.
        assertEquals("res/placeholder.png", res.get(0).path);
        assertEquals(0, WXAssetsManager.getInstance().getAssetsEntity(RuntimeEnvironment.getApplication(), "none").size());
    }
}
