/*
 * Unpacks a zip on a new thread per call and reports to the listener through a Handler on the main
 * looper. Because that Handler runs posts in order, the listener sees start, each progress step
 * and end in sequence. One shared instance serves all callers.
 */
package tesla.ucmed.com.teslapatch.zip;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unpacks a downloaded zip into a folder on a worker thread, telling the listener on the main thread.
 */
public class ArchiverManager {
    private static final String TAG = "ArchiverManager";
    private static final ArchiverManager INSTANCE = new ArchiverManager();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static ArchiverManager getInstance() {
        return INSTANCE;
    }

    /** Unpacks srcFile into destDir; the bundles are plain zips, so the password is not used. */
    public void doUnArchiver(final String srcFile, final String destDir, String password, final IArchiverListener listener) {
        new Thread(() -> {
            main.post(listener::onStartArchiver);
            try (ZipFile zip = new ZipFile(srcFile)) {
                // Canonical paths resolve ".." and links, so the prefix check below compares real
                // locations; an entry such as ../x resolves outside root and aborts the unpack.
                File root = new File(destDir).getCanonicalFile();
                final int total = zip.size();
                int done = 0;
                for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements(); ) {
                    ZipEntry entry = entries.nextElement();
                    File out = new File(root, entry.getName()).getCanonicalFile();
                    if (!out.getPath().startsWith(root.getPath())) {
                        // Thrown inside the try, so the loop stops and the catch below logs it;
                        // entries already written stay on disk.
                        throw new IOException("entry outside the folder: " + entry.getName());
                    }
                    if (entry.isDirectory()) {
                        out.mkdirs();
                    } else {
                        // File entries create their parent first, since a zip need not list its
                        // folders as entries.
                        out.getParentFile().mkdirs();
                        try (InputStream in = zip.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
                            byte[] buffer = new byte[8192];
                            int n;
                            while ((n = in.read(buffer)) != -1) {
                                os.write(buffer, 0, n);
                            }
                        }
                    }
                    // Gives the percent of entries done, by integer division: with 3 entries the
                    // steps are 33, 66 and 100. An empty zip never enters the loop, so a total of
                    // 0 is never divided by.
                    final int progress = ++done * 100 / total;
                    main.post(() -> listener.onProgressArchiver(progress, total));
                }
            } catch (IOException e) {
                Log.w(TAG, "unzip failed: " + e.getMessage());
            }
            // Posted after the try, so it follows both a full unpack and a logged failure.
            main.post(listener::onEndArchiver);
        }).start();
    }
}
