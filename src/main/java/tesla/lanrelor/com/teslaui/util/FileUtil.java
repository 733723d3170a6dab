/*
 * Reads an asset or a file path fully into a String through one shared read helper. Both loaders
 * return null on any IOException, so callers must test for null.
 */
package tesla.lanrelor.com.teslaui.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads bundle and page files as text.
 */
public class FileUtil {

    /** The text of an asset, or null when it can't be read. */
    public static String loadAsset(String path, Context context) {
        // try-with-resources closes the stream whether the read succeeds or fails.
        try (InputStream in = context.getAssets().open(path)) {
            return read(in);
        } catch (IOException e) {
            return null;
        }
    }

    /** The text of a file given by its absolute path, or null when it can't be read. */
    public static String loadFile(String path, Context context) {
        try (InputStream in = new FileInputStream(path)) {
            return read(in);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Copies the stream in 8 KB chunks into memory until read returns -1, then decodes it all at
     * once as UTF-8. A multi-byte character split across two chunks is therefore still decoded
     * correctly.
     */
    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
