/*
 * Drives FileDownloadUtils against a local HTTP server serving a fixed 100,000-byte body. It
 * covers a full download with progress and a progress dialog, percentages for a very large file,
 * an already complete file, cancelling before start, and a missing path. Recorder captures every
 * DownloadListener call for the assertions.
 */
package com.ixvivik.medicaleducation;

import static com.ixvivik.medicaleducation.MedicalTestSupport.idleUntil;
import static com.ixvivik.medicaleducation.MedicalTestSupport.serve;
import static com.ixvivik.medicaleducation.MedicalTestSupport.url;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Environment;

import com.ixvivik.medicaleducation.util.download.DownloadListener;
import com.ixvivik.medicaleducation.util.download.FileDownloadUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class FileDownloadUtilsTest {
    private final byte[] body = new byte[100_000];
    private HttpServer server;
    private Activity activity;
    private final Recorder recorder = new Recorder();

    /**
     * Collects callbacks: start and failure flags, the success path, and each reported percentage
     * in order.
     */
    static class Recorder implements DownloadListener {
        final List<Float> progress = new ArrayList<>();
        String success;
        boolean started, failed;

        @Override public void onDownloadStart() { started = true; }
        @Override public void onSuccess(String filePath) { success = filePath; }
        @Override public void onProgress(float percentage) { progress.add(percentage); }
        @Override public void onFailure() { failed = true; }
    }

    @Before
    public void setUp() throws Exception {
        // Seed 1 makes every run serve the same bytes.
        new Random(1).nextBytes(body);
        server = serve(Collections.singletonMap("/files/notes.pdf", body));
        // Marks external storage as mounted, where the default download folder lies.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity = Robolectric.setupActivity(Activity.class);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private FileDownloadUtils download(String path) {
        // Every test downloads under the file name notes.pdf into the default folder.
        FileDownloadUtils downloader = FileDownloadUtils.create(activity).configure(url(server, path), "notes.pdf");
        downloader.setListener(recorder);
        return downloader;
    }

    @Test
    public void downloadsWithProgressIntoTheDefaultDir() throws Exception {
        download("/files/notes.pdf").start();
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        // Start is reported and the progress dialog shown as soon as start() returns.
        assertTrue(recorder.started && dialog.isShowing());
        idleUntil(() -> recorder.success != null);

        // The default folder is downAppStoreDir under external storage.
        File file = new File(new File(Environment.getExternalStorageDirectory(), "downAppStoreDir"), "notes.pdf");
        assertEquals(file.getAbsolutePath(), recorder.success);
        assertArrayEquals(body, Files.readAllBytes(file.toPath()));
        assertEquals(4, recorder.progress.size()); // every >20480 bytes
        // 6 × 4096 = 24,576 bytes, which is 24.576 percent of 100,000, yet it is reported as 24.0,
        // so the fraction is dropped.
        assertEquals(24.0f, recorder.progress.get(0), 0f); // 6 reads of 4096 bytes
        // The dialog is dismissed once the download succeeds.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theProgressOfALargeDownloadStaysWithinAHundred() throws Exception {
        server.stop(0);
        // 22,000,000 × 100 = 2,200,000,000, which exceeds Integer.MAX_VALUE of 2,147,483,647, so a
        // percentage computed as bytes times 100 in int would wrap; every reported value must stay
        // within 0 to 100.
        server = serve(Collections.singletonMap("/files/notes.pdf", new byte[22_000_000]));
        download("/files/notes.pdf").start();
        idleUntil(() -> recorder.success != null);
        for (float p : recorder.progress) {
            assertTrue(p + "%", p >= 0 && p <= 100);
        }
    }

    @Test
    public void anExistingCompleteFileIsReportedAtOnce() throws Exception {
        // A file of the full length is placed first; the downloader must report success without
        // any progress and leave the file's length unchanged.
        File file = new File(FileDownloadUtils.getDefaultDir(), "notes.pdf");
        Files.write(file.toPath(), body);
        download("/files/notes.pdf").start();
        idleUntil(() -> recorder.success != null);
        assertTrue(recorder.progress.isEmpty());
        assertEquals(body.length, file.length());
    }

    @Test
    public void cancelDeletesThePartialFileAndReportsFailure() throws Exception {
        FileDownloadUtils downloader = download("/files/notes.pdf");
        // Cancelling before start still makes start end in failure, and no file is left behind.
        downloader.cancel();
        downloader.start();
        idleUntil(() -> recorder.failed);
        assertNull(recorder.success);
        assertFalse(new File(FileDownloadUtils.getDefaultDir(), "notes.pdf").exists());
    }

    @Test
    public void aFailedDownloadReportsFailure() throws Exception {
        // The server has no such path; failure must also end the downloading state, close the
        // dialog and show the failure toast.
        FileDownloadUtils downloader = download("/files/missing.pdf");
        downloader.start();
        idleUntil(() -> recorder.failed);
        assertFalse(downloader.isDownloading());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("下载失败，请稍后重试", ShadowToast.getTextOfLatestToast());
    }
}
