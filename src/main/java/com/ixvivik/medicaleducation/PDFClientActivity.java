/*
 * Displays a local PDF file with a page counter, a seek bar that jumps by percentage and a
 * translucent watermark on each page. The file path and a type value come in as intent extras
 * through Dart, and saved state restored by Icepick can override them. PDFView callbacks drive
 * loadComplete, onPageChanged and onLayerDrawn. A seeking flag keeps page changes caused by a user
 * drag from writing back to the seek bar. Both the back key and the back button finish with result
 * code 200 and a pdf_read_result extra of 0 or 1.
 */
package com.ixvivik.medicaleducation;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.joanzapata.pdfview.PDFView;
import com.joanzapata.pdfview.listener.OnDrawListener;
import com.joanzapata.pdfview.listener.OnLoadCompleteListener;
import com.joanzapata.pdfview.listener.OnPageChangeListener;
import com.ixvivik.medicaleducation.util.DialogHelper;
import com.f2prateek.dart.Dart;

import icepick.Icepick;
import icepick.State;

import java.io.File;

@Instrumented
public class PDFClientActivity extends Activity implements SeekBar.OnSeekBarChangeListener, OnDrawListener, OnLoadCompleteListener, OnPageChangeListener {
    public static final String className = PDFClientActivity.class.getSimpleName();

    @State int type;
    @State String pdfFilePath;
    private PDFView pdfView;
    private TextView pageNumText;
    private SeekBar playProgressBar;
    /**
     * Set by loadComplete; it stays 0 until the document has loaded, so earlier seek-bar drags
     * jump to page 0.
     */
    int pageCount;
    Dialog loadingDialog;
    /**
     * True between a user drag and the page change it triggers.
     */
    boolean seeking = false;
    /**
     * Becomes 1 once the last page is shown and never returns to 0.
     */
    int readResult = 0;
    Bitmap watermark = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife binding and initViews, both of which look
        // views up in it.
        setContentView(R.layout.layout_pdf);
        // Extras are injected first and Icepick restores after, so saved values win after
        // recreation; with no saved state the extras stand.
        Dart.inject(this);
        Icepick.restoreInstanceState(this, savedInstanceState);
        BK.injectActivity(this);
        initViews();
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    private void initViews() {
        pdfView = BK.findViewInActivity(this, R.id.pdfView);
        pageNumText = BK.findViewInActivity(this, R.id.pdf_page_num);
        playProgressBar = BK.findViewInActivity(this, R.id.pdf_play_progress);
        BK.findViewInActivity(this, R.id.pdf_back).setOnClickListener(new BackClickListener(this));
        // pdfFilePath comes from the extras (Dart) or the saved state (Icepick).
        File pdfFile = new File(pdfFilePath);
        // If the file is missing nothing loads: no watermark, no loading dialog and no seek-bar
        // listener.
        if (pdfFile.exists()) {

            // Decoded before load so the bitmap exists when onLayerDrawn first runs.
            watermark = BitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.bg_about_bottom);
            pdfView.fromFile(pdfFile)
                    .defaultPage(1)
                    .enableSwipe(true)
                    .onDraw(this)
                    .onLoad(this)
                    .onPageChange(this)
                    .load();
            playProgressBar.setOnSeekBarChangeListener(this);
            // Shown until loadComplete dismisses it.
            loadingDialog = DialogHelper.createLoadingDialog(this);
            loadingDialog.show();
        }
    }

    /**
     * Uses the same result code and extra as the back key in onKeyDown.
     */
    public void returnResult() {
        Intent data = new Intent();
        data.putExtra("pdf_read_result", readResult);
        setResult(200, data);
        finish();
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Icepick.saveInstanceState(this, outState);
    }

    @Override
    public void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage) {
        // Draws the watermark at the page's bottom-right with a 20-pixel margin and alpha 100 of
        // 255. For a 1080x1920 page and a 200x100 bitmap it lands at (860, 1800).
        int bitmapW = watermark.getWidth(), bitmapH = watermark.getHeight();
        Paint paint = new Paint();
        paint.setAlpha(100);
        canvas.drawBitmap(watermark, pageWidth - bitmapW - 20, pageHeight - bitmapH - 20, paint);
    }

    @Override
    public void loadComplete(int nbPages) {
        this.pageCount = nbPages;
        if (loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        pageNumText.setText(page + "/" + pageCount);
        if (!seeking) {
            // Progress is the page as a percentage: page 3 of 12 gives 3 / 12 * 100 = 25.
            playProgressBar.setProgress((int) (page * 1.0f / pageCount * 100));
        }
        // Cleared on every page change, so only the first change after a drag skips the seek-bar
        // update.
        seeking = false;
        if (page == pageCount){
            readResult = 1;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // setProgress calls from onPageChanged pass fromUser as false and are ignored here, which
        // avoids a feedback loop.
        if (fromUser) {
            seeking = true;
            // Inverse of the percentage mapping: progress 25 with 12 pages gives 3.0, so
            // jumpTo(3), and progress 100 gives pageCount.
            float realPage = progress * 1.0f / 100f * pageCount;
            pdfView.jumpTo((int) realPage);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean processed = false;
        // Only the back key is consumed, with the same result as returnResult; other keys return
        // false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent data = new Intent();
            data.putExtra("pdf_read_result", readResult);
            setResult(200, data);
            finish();
            processed = true;
        }
        return processed;
    }

    @Override
    public void finish() {
        // Both exit paths, returnResult and the back key, pass through here, so the tracer sees
        // every finish.
        super.finish();
        ActivityInfo.finishActivity(getClass().getName());
    }

    @Override
    public void onPause() {
        ActivityInfo.pauseActivity(getClass().getName());
        super.onPause();
    }

    @Override
    public void onResume() {
        ActivityInfo.resumeActivity(getClass().getName(), getClass().getName());
        super.onResume();
        ActivityInfo.endResumeTrace(getClass().getName());
    }

    @Override
    public void onStart() {
        ActivityInfo.onStartTrace(getClass().getSimpleName());
        super.onStart();
        ActivityInfo.endStartTrace(getClass().getSimpleName());
    }

    @Override
    public void onStop() {
        super.onStop();
        ActivityInfo.stopActivity();
    }

    /**
     * Listener for the on-screen back button; it logs the click with CrashTrail and ends the
     * activity through returnResult.
     */
    @Instrumented
    private static class BackClickListener
            implements View.OnClickListener {

        BackClickListener(PDFClientActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            CrashTrail.getInstance().onClickEventEnter(v, PDFClientActivity.class);
            activity.returnResult();
        }

        final PDFClientActivity activity;

    }
}
