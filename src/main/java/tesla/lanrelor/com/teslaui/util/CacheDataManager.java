/*
 * Empties the app's shared_prefs, internal cache and external cache directories, each through the
 * same recursive deleteFilesByDirectory.
 */
package tesla.lanrelor.com.teslaui.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 清除本应用的缓存数据
 */
public class CacheDataManager {

    /** 清除 /data/data/包名/shared_prefs 下的文件 */
    public static void cleanSharedPreference(Context context) {
        // shared_prefs sits next to the files directory, so it is reached through the parent of
        // getFilesDir.
        deleteFilesByDirectory(new File(context.getFilesDir().getParentFile(), "shared_prefs"));
    }

    /** 清除 /data/data/包名/cache 下的内容 */
    public static void cleanInternalCache(Context context) {
        deleteFilesByDirectory(context.getCacheDir());
    }

    /** 清除外部存储上的 /Android/data/包名/cache 下的内容 */
    public static void cleanExternalCache(Context context) {
        // The external cache is touched only while external storage is mounted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteFilesByDirectory(context.getExternalCacheDir());
        }
    }

    private static void deleteFilesByDirectory(File directory) {
        // A null path, a missing path or a plain file is ignored; the directory itself stays and
        // only its contents go.
        if (directory != null && directory.exists() && directory.isDirectory()) {
            for (File item : directory.listFiles()) {
                if (item.isDirectory()) {
                    // Children are emptied first because File.delete fails on a directory that is
                    // not empty.
                    deleteFilesByDirectory(item);
                }
                item.delete();
            }
        }
    }
}
