/*
 * Provides static helpers that write each value to both an in-memory cache and a disk cache, and
 * read from memory first. initCache, initCacheDefault or openCaches must run before any other
 * call, because both cache fields start null and every put, get, remove and clear uses them. A
 * read that misses memory falls back to disk and copies any hit back into memory, so later reads
 * of that key are served from memory. The async variants run the matching synchronous put on
 * AsyncTask's thread pool and then report through Callback.
 */
package com.ixrerex.lanrelor.bbstorage.SHARELIB;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.ixrerex.lanrelor.bbstorage.SHARELIB.cache.DiskCache;
import com.ixrerex.lanrelor.bbstorage.SHARELIB.cache.MemoryCache;
import com.ixrerex.lanrelor.bbstorage.SharedPreferencesUtil;

import java.io.File;

/**
 * 该类用于快速保存与获取各种数据，数据同时写入内存缓存与磁盘缓存
 * 读取时优先使用内存缓存，未命中时从磁盘缓存读取并回填到内存缓存
 * <p>
 * 使用前需先调用 initCache() 或 initCacheDefault() 进行初始化
 */
public final class Share {

    /**
     * Both cache fields stay null until openCaches assigns them, and each later openCaches call
     * replaces both instances for every caller of this class.
     */
    private static DiskCache diskCache = null;
    private static MemoryCache memoryCache = null;
    private static String cacheName;
    private static int maxSize;

    /**
     * 建议在 Application 中初始化该方法
     *
     * @param context 上下文
     * @param maxSize 缓存空间最大值
     */
    public static void initCache(Context context, int maxSize) {
        // 确定硬盘缓存区域
        File cachePath = new File(context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "Share");
        // mkdirs creates the Share folder and any missing parents, so on first run the disk cache
        // is handed a directory that already exists.
        if (!cachePath.exists())
            cachePath.mkdirs();

        // The caller's maxSize is passed on to the disk cache only; the memory cache is built with
        // no size argument.
        openCaches("CACHE", maxSize, cachePath.toString());
        SharedPreferencesUtil.init(context, "share_cache");
    }

    public static void initCacheDefault(Context context) {
        // 10 * 1024 = 10240, given to DiskCache as its maximum size; the unit is whatever
        // DiskCache uses.
        initCache(context, 10 * 1024);
    }


    /**
     * 创建内存缓存与磁盘缓存，传入的大小用于磁盘缓存
     */

    public static void openCaches(String cacheName, int maxMemorySize, String folderName) {

        // 记录缓存名称与大小
        Share.cacheName = cacheName;
        // The size recorded here goes to DiskCache along with the folder, and its third
        // constructor argument is fixed at 1.
        Share.maxSize = maxMemorySize;

        // 高速缓存容器
        memoryCache = new MemoryCache();
        // 实例化磁盘缓存
        diskCache = new DiskCache(maxMemorySize, folderName, 1);
    }


    /**
     * Invoked from onPostExecute after an async put finishes; AsyncTask runs onPostExecute on the
     * main thread, so implementations may update UI directly.
     */
    public interface Callback {
        void onComplete();
    }


    /**
     * 同步存储
     *
     * @param key   key
     * @param value value
     */
    public static void putInt(String key, int value) {
        // Each put writes memory first and then disk, wrapping primitives in their boxed type so
        // both caches receive an object.
        memoryCache.put(key, new Integer(value));
        diskCache.put(key, new Integer(value));
    }

    public static void putLong(String key, long value) {
        memoryCache.put(key, new Long(value));
        diskCache.put(key, new Long(value));
    }

    public static void putBoolean(String key, boolean value) {
        memoryCache.put(key, new Boolean(value));
        diskCache.put(key, new Boolean(value));
    }

    public static void putString(String key, String value) {
        memoryCache.put(key, value);
        diskCache.put(key, value);
    }

    public static void putFloat(String key, float value) {
        memoryCache.put(key, new Float(value));
        diskCache.put(key, new Float(value));
    }

    public static void putDouble(String key, double value) {
        memoryCache.put(key, new Double(value));
        diskCache.put(key, new Double(value));
    }

    public static void putObject(String key, Object value) {
        memoryCache.put(key, value);
        diskCache.put(key, value);
    }

    public static void putBytes(String key, byte[] bytes) {
        memoryCache.put(key, bytes);
        diskCache.put(key, bytes);
    }

    /**
     * 同步读取
     *
     * @param key          key
     * @param defaultValue defaultValue
     */


    public static int getInt(String key, int defaultValue) {
        // Example: key "a" is missing from memory but stored as 5 on disk, so the disk read
        // returns 5, 5 is copied into memory, and 5 is returned. If neither cache holds it,
        // defaultValue is returned instead.
        Integer result = memoryCache.getInteger(key);
        if (result == null) {
            Integer result2 = diskCache.getInteger(key);
            if (result2 != null) {
                result = result2;
                memoryCache.put(key, result2);
            }
            return result != null ? result : defaultValue;
        } else {
            return result;
        }
    }

    public static long getLong(String key, long defaultValue) {
        Long result = memoryCache.getLong(key);
        if (result == null) {
            Long result2 = diskCache.getLong(key);
            if (result2 != null) {
                result = result2;
                memoryCache.put(key, result2);
            }
            return result != null ? result : defaultValue;
        } else {
            return result;
        }
    }

    /**
     * There is no default parameter, so this returns null when neither cache holds the key.
     */
    public static String getString(String key) {
        String result = memoryCache.getString(key);
        if (result == null) {
            String result2 = diskCache.getString(key);
            if (result2 != null) {
                result = result2;
                memoryCache.put(key, result2);
            }
            return result;
        } else {
            return result;
        }
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        Boolean result = memoryCache.getBoolean(key);
        if (result == null) {
            Boolean result2 = diskCache.getBoolean(key);
            if (result2 != null) {
                result = result2;
                memoryCache.put(key, result2);
            }
            return result != null ? result : defaultValue;
        } else {
            return result;
        }
    }

    public static double getDouble(String key, double defaultValue) {
        Double result = memoryCache.getDouble(key);
        if (result == null) {
            Double result2 = diskCache.getDouble(key);
            if (result2 != null) {
                result = result2;
                memoryCache.put(key, result2);
            }
            return result != null ? result : defaultValue;
        } else {
            return result;
        }
    }

    public static float getFloat(String key, float defaultValue) {
        Float result = memoryCache.getFloat(key);
        if (result == null) {
            Float result2 = diskCache.getFloat(key);
            if (result2 != null) {
                result = result2;
                memoryCache.put(key, result2);
            }
            return result != null ? result : defaultValue;
        } else {
            return result;
        }
    }

    /**
     * Like getString, a miss in both caches yields null, so callers must null-check before
     * casting.
     */
    public static Object getObject(String key) {
        Object result = memoryCache.getObject(key);

        if (result == null) {
            Object result2 = diskCache.getObject(key);
            if (result2 != null) {
                result = result2;
                memoryCache.put(key, result2);
            }
            return result;
        } else {
            return result;
        }
    }

    public static byte[] getBytes(String key) {
        byte[] result = memoryCache.getBytes(key);
        if (result == null) {
            result = diskCache.getBytes(key);
        }
        // Unlike the typed getters, this puts the array back into memory even when the memory
        // lookup already hit.
        if (result != null) {
            memoryCache.put(key, result);
        }
        return result;
    }

    public static Bitmap getBitmap(String key) {
        Bitmap bitmap = memoryCache.getBitmap(key);
        if (bitmap == null) {
            bitmap = diskCache.getBitmap(key);
        }
        // As with getBytes, any bitmap found, whether from memory or disk, is written back into
        // memory before returning.
        if (bitmap != null) {
            memoryCache.put(key, bitmap);
        }
        return bitmap;
    }


    /**
     * 同步删除
     *
     * @param key key
     */

    public static void remove(String key) {
        // Both copies must go: removing only the memory entry would let the next get reload the
        // value from disk and put it back in memory.
        diskCache.remove(key);
        memoryCache.remove(key);
    }

    /**
     * 同步清空
     */
    public static void clear() {
        // Clearing both is needed for the same reason as remove; a cleared memory cache alone
        // would be refilled from disk on the next read.
        memoryCache.clear();
        diskCache.clear();
    }


    /**
     * 异步存储
     *
     * @param key   key
     * @param value value
     */

    public static void putStringAsync(String key, String value, final Callback callback) {

        // The task uses the shared thread pool rather than the serial default executor, so several
        // async puts can run in parallel and finish in any order, and two puts to the same key may
        // land in either order.
        new AsyncTask<Void, Integer, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... voids) {
                Share.putString(key, value);
                // The result is always true, so the completion step has no failure case to tell
                // apart.
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPreExecute();
                // A null callback is allowed; by this point the value has already been written to
                // both caches.
                if (callback != null)
                    callback.onComplete();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Same pattern as putStringAsync; value is held by reference, so changes made to the object
     * before the background put runs are what gets stored.
     */
    public static void putObjectAsync(String key, final Object value, final Callback callback) {

        new AsyncTask<Void, Integer, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... voids) {

                putObject(key, value);
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPreExecute();
                if (callback != null)
                    callback.onComplete();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


    }

    /**
     * The long is captured by value when the task is created, so the stored number is fixed at
     * call time.
     */
    public static void putLongAsync(String key, final long value, final Callback callback) {

        new AsyncTask<Void, Integer, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... voids) {
                putLong(key, value);
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPreExecute();
                if (callback != null)
                    callback.onComplete();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


    }

    /**
     * Callers that read the key right after this call returns may still get the old value, since
     * the write happens later on a worker thread.
     */
    public static void putIntAsync(String key, final int value, final Callback callback) {

        new AsyncTask<Void, Integer, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... voids) {
                Share.putInt(key, value);
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPreExecute();
                if (callback != null)
                    callback.onComplete();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


    }

    /**
     * Same pattern as putIntAsync; only the callback signals that the double is in both caches.
     */
    public static void putDoubleAsync(String key, final double value, final Callback callback) {

        new AsyncTask<Void, Integer, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... voids) {
                Share.putDouble(key, value);
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPreExecute();
                if (callback != null)
                    callback.onComplete();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


    }

    /**
     * The float is boxed inside putFloat on the worker thread, not at call time.
     */
    public static void putFloatAsync(String key, final float value, final Callback callback) {

        new AsyncTask<Void, Integer, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... voids) {
                Share.putFloat(key, value);
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPreExecute();
                if (callback != null)
                    callback.onComplete();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


    }

    /**
     * The array is not copied, so changes to bytes before the background task runs reach both
     * caches.
     */
    public static void putBytesAsync(String key, final byte[] bytes, final Callback callback) {

        new AsyncTask<Void, Integer, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... voids) {
                Share.putBytes(key, bytes);
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPreExecute();
                if (callback != null)
                    callback.onComplete();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


    }

    /**
     * The callback may be null, in which case the boolean is stored with no notification.
     */
    public static void putBooleanAsync(String key, final boolean value, final Callback callback) {

        new AsyncTask<Void, Integer, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... voids) {
                Share.putBoolean(key, value);
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPreExecute();
                if (callback != null)
                    callback.onComplete();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


    }


}
