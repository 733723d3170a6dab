// Stand-in for DownloadProgressBar (com.panwrona): a plain progress bar that reports the end of a download to its listener.
package com.panwrona.downloadprogressbar.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class DownloadProgressBar extends View {
    public interface OnProgressUpdateListener {
        void onProgressUpdate(float progress);

        void onAnimationStarted();

        void onAnimationEnded();

        void onAnimationSuccess();

        void onAnimationError();

        void onManualProgressStarted();

        void onManualProgressEnded();
    }

    private static final int NONE = 0, SUCCESS = 1, ERROR = 2;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnProgressUpdateListener listener;
    private int progress;
    private int result = NONE;

    public DownloadProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnProgressUpdateListener(OnProgressUpdateListener listener) {
        this.listener = listener;
    }

    public void playManualProgressAnimation() {
        if (listener != null) {
            listener.onAnimationStarted();
            listener.onManualProgressStarted();
        }
    }

    public void setSuccessResultState() {
        result = SUCCESS;
    }

    public void setErrorResultState() {
        result = ERROR;
    }

    public int getProgress() {
        return progress;
    }

    /** At 100 with a result set, the bar shows the result and then tells the listener the animation ended. */
    public void setProgress(int value) {
        progress = Math.max(0, Math.min(100, value));
        invalidate();
        if (listener != null) {
            listener.onProgressUpdate(progress);
        }
        if (progress == 100 && result != NONE) {
            final int ended = result;
            post(() -> {
                if (listener == null) {
                    return;
                }
                listener.onManualProgressEnded();
                if (ended == SUCCESS) {
                    listener.onAnimationSuccess();
                    listener.onAnimationEnded();
                } else {
                    listener.onAnimationError();
                }
            });
        }
    }

    /**
     * The stub draws two flat rectangles, grey behind and a colour filled to the progress
     * percentage, in place of the library's own animated drawing.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(Color.LTGRAY);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        paint.setColor(result == ERROR ? Color.RED : result == SUCCESS ? Color.rgb(0x2E, 0x7D, 0x32) : Color.rgb(0x15, 0x65, 0xC0));
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
    }
}
