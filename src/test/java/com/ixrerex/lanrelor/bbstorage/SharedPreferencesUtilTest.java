/*
 * Checks that SharedPreferencesUtil stores each value type in the platform preferences file named
 * by init, and how each value comes back through get.
 */
package com.ixrerex.lanrelor.bbstorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferencesUtilTest {

    @Test
    public void storesEachTypeInTheShareCacheFile() {
        // Later calls use the file named here; the direct read below opens the same name.
        SharedPreferencesUtil.init(RuntimeEnvironment.getApplication(), "share_cache");
        SharedPreferencesUtil.put("i", 7);
        SharedPreferencesUtil.put("l", 8L);
        SharedPreferencesUtil.put("d", 1.5d);
        SharedPreferencesUtil.put("f", 2.5f);
        SharedPreferencesUtil.put("b", true);
        SharedPreferencesUtil.put("s", Collections.singleton("x"));
        SharedPreferencesUtil.put("userInfo", "{\"name\":\"a\"}");
        // A null value is stored as the string "null", as the get below shows.
        SharedPreferencesUtil.put("n", null);

        // get returns boxed values of the stored type: Integer, Long, Float, Boolean and the
        // string set.
        assertEquals(7, SharedPreferencesUtil.get("i"));
        assertEquals(8L, SharedPreferencesUtil.get("l"));
        // a double comes back as its raw long bits
        assertEquals(1.5d, Double.longBitsToDouble((Long) SharedPreferencesUtil.get("d")), 0);
        assertEquals(2.5f, SharedPreferencesUtil.get("f"));
        assertEquals(true, SharedPreferencesUtil.get("b"));
        assertEquals(Collections.singleton("x"), SharedPreferencesUtil.get("s"));
        assertEquals("null", SharedPreferencesUtil.get("n"));
        // Reads the platform file directly to show the value sits there under its plain key as a
        // String.
        assertEquals("{\"name\":\"a\"}", RuntimeEnvironment.getApplication()
                .getSharedPreferences("share_cache", 0).getString("userInfo", null));

        assertTrue(SharedPreferencesUtil.contains("userInfo"));
        // remove reports true for a present key, after which contains and get both show it gone.
        assertTrue(SharedPreferencesUtil.remove("userInfo"));
        assertFalse(SharedPreferencesUtil.contains("userInfo"));
        assertNull(SharedPreferencesUtil.get("userInfo"));
    }
}
