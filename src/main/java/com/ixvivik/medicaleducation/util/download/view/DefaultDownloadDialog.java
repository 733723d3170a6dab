/*
 * Shows a horizontal progress dialog as soon as it is built and serves as the DownloadView that
 * FileDownloadUtils reports to. Progress moves the bar, and both finishing and failing dismiss the
 * dialog. The Cancel button asks the downloader to cancel; whether a dismiss follows depends on
 * the downloader calling back.
 */
package com.ixvivik.medicaleducation.util.download.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.ixvivik.medicaleducation.util.download.DownloadView;
import com.ixvivik.medicaleducation.util.download.FileDownloadUtils;

import java.io.File;

/**
 * The download's progress dialog, shown from the start; its cancel button cancels the download.
 */
public class DefaultDownloadDialog implements DownloadView {
    private final ProgressDialog dialog;

    public DefaultDownloadDialog(Activity activity, final FileDownloadUtils downloader) {
        dialog = new ProgressDialog(activity);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMax(100);
        // Back and outside taps are ignored, so the dialog goes away only through Cancel or a
        // download callback.
        dialog.setCancelable(false);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(android.R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        downloader.cancel();
                    }
                });
        // Shown from the constructor, so the object must be built on the UI thread while the
        // activity is alive.
        dialog.show();
    }

    @Override
    public void onFailure() {
        dialog.dismiss();
    }

    @Override
    public void onProgress(float percentage) {
        // The bar runs 0 to 100 by setMax, and the cast truncates: 42.9 shows as 42.
        dialog.setProgress((int) percentage);
    }

    @Override
    public void onFinish(File file) {
        dialog.dismiss();
    }
}
