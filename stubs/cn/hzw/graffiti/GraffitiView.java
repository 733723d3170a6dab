// Stand-in for the Graffiti library (cn.hzw.graffiti.GraffitiView): draws pen strokes by touch over a picture; save hands the result to the listener.
package cn.hzw.graffiti;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class GraffitiView extends View {
    private final Bitmap mBitmap;
    private final GraffitiListener mListener;
    private final List<Path> mPaths = new ArrayList<>();
    private final List<Paint> mPaints = new ArrayList<>();
    private int mColor = Color.RED;
    private float mPaintSize = 5;
    private boolean mReady;

    public GraffitiView(Context context, Bitmap bitmap, GraffitiListener listener) {
        super(context);
        mBitmap = bitmap;
        mListener = listener;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public void setPaintSize(float size) {
        mPaintSize = size;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!mReady && w > 0 && h > 0) {
            mReady = true;
            mListener.onReady();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX() * mBitmap.getWidth() / Math.max(1, getWidth());
        float y = event.getY() * mBitmap.getHeight() / Math.max(1, getHeight());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                Path path = new Path();
                path.moveTo(x, y);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setColor(mColor);
                paint.setStrokeWidth(mPaintSize);
                mPaths.add(path);
                mPaints.add(paint);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (!mPaths.isEmpty()) {
                    mPaths.get(mPaths.size() - 1).lineTo(x, y);
                }
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }

    /** The picture with every stroke drawn on it. */
    private Bitmap draw() {
        Bitmap result = mBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        for (int i = 0; i < mPaths.size(); i++) {
            canvas.drawPath(mPaths.get(i), mPaints.get(i));
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.scale(getWidth() / (float) mBitmap.getWidth(), getHeight() / (float) mBitmap.getHeight());
        canvas.drawBitmap(draw(), 0, 0, null);
        canvas.restore();
    }

    /** Hands the picture with its strokes to GraffitiListener.onSaved. */
    public void save() {
        try {
            mListener.onSaved(draw(), null);
        } catch (RuntimeException e) {
            mListener.onError(-1, e.getMessage());
        }
    }

    /** Takes every stroke away. */
    public void clear() {
        mPaths.clear();
        mPaints.clear();
        invalidate();
    }
}
