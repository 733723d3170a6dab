/*
 * A plain dialog whose content is a progress spinner followed by one text line; setMessage fills
 * the line from a string resource.
 */
package com.ixvivik.medicaleducation.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinner with a message; a touch outside does not close it.
 */
public class LoadingDialog extends Dialog {
    private final TextView messageView;

    public LoadingDialog(Context context) {
        super(context);
        // A LinearLayout is horizontal by default, so the spinner sits to the left of the message.
        LinearLayout content = new LinearLayout(context);
        content.addView(new ProgressBar(context));
        messageView = new TextView(context);
        content.addView(messageView);
        setContentView(content);
        // The back key still cancels the dialog; only outside touches are ignored.
        setCanceledOnTouchOutside(false);
    }

    public void setMessage(int resId) {
        messageView.setText(resId);
    }
}
