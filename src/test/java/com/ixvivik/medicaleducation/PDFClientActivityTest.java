/*
 * Drives the PDF reader activity with a real PDF that is written to a temporary folder and passed
 * by path in the intent extras. The tests check the loading dialog around creation, the
 * "page/total" label, and how the seek bar's percent maps to a page. They also check the result
 * the reader returns on leaving: code 200 with a read flag of 0 or 1 under "pdf_read_result". A
 * missing file is expected to load nothing and show no dialog.
 */
package com.ixvivik.medicaleducation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PDFClientActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Returns an unstarted controller, so a test can stop after create() and catch the loading
     * dialog before the document is shown. Type 1 plus a file path matches the extras
     * WebClientActivityTest expects when the reader is opened.
     */
    private ActivityController<PDFClientActivity> open(int pages) throws Exception {
        File file = folder.newFile("course.pdf");
        Files.write(file.toPath(), MedicalTestSupport.pdf(pages));
        Intent intent = new Intent().putExtra("type", 1).putExtra("pdf_file_path", file.getAbsolutePath());
        return Robolectric.buildActivity(PDFClientActivity.class, intent);
    }

    private static String pageText(PDFClientActivity activity) {
        return ((TextView) activity.findViewById(R.id.pdf_page_num)).getText().toString();
    }

    @Test
    public void opensTheFileFromItsExtrasAndShowsThePage() throws Exception {
        ActivityController<PDFClientActivity> controller = open(4).create();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());

        // Once the activity is resumed and visible, the dialog must be gone and the label must
        // read page 1 of 4.
        PDFClientActivity activity = controller.start().resume().visible().get();
        assertFalse(loading.isShowing());
        assertEquals("1/4", pageText(activity));
        // Drawing into an offscreen bitmap checks that the view can render the opened document
        // without throwing.
        activity.findViewById(R.id.pdfView).draw(new Canvas(Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888)));

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        // Leaving from page 1 of 4 reports a read flag of 0, meaning the course was not read to
        // the end.
        assertEquals(200, shadowOf(activity).getResultCode());
        assertEquals(0, shadowOf(activity).getResultIntent().getIntExtra("pdf_read_result", -1));
    }

    @Test
    public void seekingToTheEndMarksTheCourseRead() throws Exception {
        PDFClientActivity activity = open(4).setup().get();
        SeekBar bar = activity.findViewById(R.id.pdf_play_progress);

        // 50% of a 4-page document maps to page 2, and 100% maps to page 4. Reaching the last page
        // is what turns the read flag to 1.
        activity.onProgressChanged(bar, 50, true);
        assertEquals("2/4", pageText(activity));
        activity.onProgressChanged(bar, 100, true);
        assertEquals("4/4", pageText(activity));

        // The back button returns the same kind of result as the back key.
        activity.findViewById(R.id.pdf_back).performClick();
        assertEquals(200, shadowOf(activity).getResultCode());
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("pdf_read_result", -1));
    }

    @Test
    public void aMissingFileLoadsNothing() {
        Intent intent = new Intent().putExtra("type", 1).putExtra("pdf_file_path", "/nowhere/course.pdf");
        PDFClientActivity activity = Robolectric.buildActivity(PDFClientActivity.class, intent).setup().get();
        // No dialog is ever created for a missing file, so getLatestDialog is null and the label
        // keeps its empty text.
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertEquals("", pageText(activity));
    }
}
