// Stand-in for the Weex SDK (com.taobao.weex.ui.view.border.BorderDrawable): a component's background with rounded corners.
package com.taobao.weex.ui.view.border;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class BorderDrawable extends Drawable {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mRadius;

    public BorderDrawable() {
        mPaint.setColor(Color.TRANSPARENT);
    }

    public void setColor(int color) {
        mPaint.setColor(color);
        invalidateSelf();
    }

    public void setBorderRadius(float radius) {
        mRadius = radius;
        invalidateSelf();
    }

    /** The corner radii (top-left, top-right, bottom-right, bottom-left, each x and y) for the bounds, capped at half the shorter side. */
    public float[] getBorderRadius(RectF bounds) {
        float r = Math.min(mRadius, Math.min(bounds.width(), bounds.height()) / 2);
        return new float[]{r, r, r, r, r, r, r, r};
    }

    @Override
    public void draw(Canvas canvas) {
        RectF bounds = new RectF(getBounds());
        float radius = getBorderRadius(bounds)[0];
        canvas.drawRoundRect(bounds, radius, radius, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
