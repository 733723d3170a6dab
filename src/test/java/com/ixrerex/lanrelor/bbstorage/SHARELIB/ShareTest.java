/*
 * Exercises Share's memory-plus-disk store and DiskCache directly. Typed values written through
 * Share must read back from memory and, after reopening, from disk. DiskCache reads must not leak
 * file handles, and async puts must persist and call back on the main thread.
 */
package com.ixrerex.lanrelor.bbstorage.SHARELIB;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.ixrerex.lanrelor.bbstorage.SHARELIB.cache.DiskCache;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens the caches again on the same folder: memory is empty, so reads come from disk. */
    private void reopen() {
        Share.initCacheDefault(app);
    }

    @Test
    public void valuesSurviveInMemoryAndOnDisk() {
        Share.initCacheDefault(app);
        Share.putInt("age", 42);
        // 1L << 40 is 1,099,511,627,776, beyond int range, so this checks that all 64 bits are
        // kept.
        Share.putLong("since", 1L << 40);
        Share.putBoolean("vip", true);
        Share.putString("name", "张三");
        Share.putFloat("height", 1.75f);
        Share.putDouble("weight", 70.5);
        Share.putObject("tags", new ArrayList<>(List.of("a", "b")));
        Share.putBytes("raw", new byte[] {1, 2, 3});
        Bitmap red = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        Share.putObject("avatar", red);

        // Pass 0 reads from memory; reopen then empties memory, so pass 1 reads the same values
        // from disk.
        for (int pass = 0; pass < 2; pass++) {
            assertEquals(42, Share.getInt("age", 0));
            assertEquals(1L << 40, Share.getLong("since", 0));
            assertTrue(Share.getBoolean("vip", false));
            assertEquals("张三", Share.getString("name"));
            assertEquals(1.75f, Share.getFloat("height", 0), 0);
            assertEquals(70.5, Share.getDouble("weight", 0), 0);
            assertEquals(List.of("a", "b"), Share.getObject("tags"));
            assertArrayEquals(new byte[] {1, 2, 3}, Share.getBytes("raw"));
            reopen();
        }
        // Read after two reopens, so the bitmap comes back from disk.
        Bitmap back = Share.getBitmap("avatar");
        assertEquals(4, back.getWidth());
        assertEquals(Color.RED, back.getPixel(1, 1));

        // Missing keys yield the given default or null.
        assertEquals(-1, Share.getInt("missing", -1));
        assertNull(Share.getString("missing"));
        Share.remove("age");
        // Reopening proves the removal reached disk, not just memory.
        reopen();
        assertEquals(0, Share.getInt("age", 0));
        Share.clear();
        assertNull(Share.getString("name"));
    }

    @Test
    public void diskReadsCloseTheirFilesAFailedPutFreesItsKeyAndPutsAfterClearAreKept() {
        String dir = new File(app.getCacheDir(), "disk").getPath();
        DiskCache disk = new DiskCache(10240, dir, 1);
        disk.put("s", "v");
        disk.put("n", 7);
        // Counts this process's open file descriptors through /proc/self/fd before 40 disk reads;
        // growth of under 10 after them shows the reads close their files.
        int open = new File("/proc/self/fd").list().length;
        for (int i = 0; i < 20; i++) {
            assertEquals("v", disk.getString("s"));
            assertEquals(7, (int) disk.getInteger("n"));
        }
        assertTrue(new File("/proc/self/fd").list().length < open + 10);
        disk.put("s", new Object()); // not serializable: this put fails
        // The same key must still accept a put after the failed one, so the failure left no hold
        // on it.
        disk.put("s", "w");
        assertEquals("w", disk.getString("s"));
        disk.clear();
        disk.put("t", "x");
        // The key written before clear is gone.
        assertNull(disk.getString("s"));
        // A fresh DiskCache on the same folder reads t, so the put after clear reached disk.
        assertEquals("x", new DiskCache(10240, dir, 1).getString("t"));
    }

    @Test
    public void asyncPutsCallBackOnTheMainThread() throws Exception {
        Share.initCacheDefault(app);
        AtomicInteger done = new AtomicInteger();
        List<Thread> threads = new ArrayList<>();
        // Counts calls and records the calling thread of each.
        Share.Callback callback = () -> {
            done.incrementAndGet();
            threads.add(Thread.currentThread());
        };
        Share.putStringAsync("s", "v", callback);
        Share.putIntAsync("i", 1, callback);
        Share.putLongAsync("l", 2L, callback);
        Share.putBooleanAsync("b", true, callback);
        Share.putFloatAsync("f", 3f, callback);
        Share.putDoubleAsync("d", 4d, callback);
        Share.putObjectAsync("o", new ArrayList<>(List.of("obj")), callback);
        Share.putBytesAsync("y", new byte[] {9}, callback);
        // Polls for up to five seconds, idling the main looper so posted callbacks run.
        for (int i = 0; i < 500 && done.get() < 8; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(8, done.get());
        // The first callback ran on the main looper's thread.
        assertEquals(Looper.getMainLooper().getThread(), threads.get(0));
        // Reopening forces the reads below to come from disk, proving each async put was written
        // there.
        reopen();
        assertEquals("v", Share.getString("s"));
        assertEquals(1, Share.getInt("i", 0));
        assertEquals(2L, Share.getLong("l", 0));
        assertTrue(Share.getBoolean("b", false));
        assertEquals(3f, Share.getFloat("f", 0), 0);
        assertEquals(4d, Share.getDouble("d", 0), 0);
        assertEquals(List.of("obj"), Share.getObject("o"));
        assertArrayEquals(new byte[] {9}, Share.getBytes("y"));
    }
}
