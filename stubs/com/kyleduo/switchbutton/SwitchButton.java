// Stand-in for kyleduo SwitchButton 1.x (com.kyleduo.switchbutton.SwitchButton; the served 2.1.0 lacks setThumbSize(PointF) and
// getThumbSizeF()): a toggle drawn as a rounded back (tint colour when checked, grey when not) with a round thumb at its end.
package com.kyleduo.switchbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.widget.CompoundButton;

public class SwitchButton extends CompoundButton {
    /** The back is this many thumbs wide (plus the thumb margins). */
    private static final float BACK_MEASURE_RATIO = 1.8f;
    private static final int UNCHECKED_BACK_COLOR = 0xFFE3E3E3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF thumbMargin = new RectF();
    private final PointF thumbSize = new PointF();
    private float backRadius;
    private float thumbRadius;
    private int tintColor = 0xFF3F51B5;

    public SwitchButton(Context context) {
        super(context, null, 0);
        float thumb = 20 * getResources().getDisplayMetrics().density;
        thumbSize.set(thumb, thumb);
        backRadius = thumbRadius = thumb / 2;
        setClickable(true);
    }

    public void setThumbMargin(RectF margin) {
        thumbMargin.set(margin);
        requestLayout();
    }

    public void setThumbSize(PointF size) {
        thumbSize.set(size);
        requestLayout();
    }

    public PointF getThumbSizeF() {
        return new PointF(thumbSize.x, thumbSize.y);
    }

    public PointF getBackSizeF() {
        return new PointF(thumbSize.x * BACK_MEASURE_RATIO + thumbMargin.left + thumbMargin.right,
                thumbSize.y + thumbMargin.top + thumbMargin.bottom);
    }

    public void setBackRadius(float radius) {
        backRadius = radius;
        invalidate();
    }

    public void setThumbRadius(float radius) {
        thumbRadius = radius;
        invalidate();
    }

    public void setTintColor(int color) {
        tintColor = color;
        invalidate();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        PointF back = getBackSizeF();
        setMeasuredDimension(
                resolveSize((int) Math.ceil(back.x) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize((int) Math.ceil(back.y) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        PointF back = getBackSizeF();
        float left = getPaddingLeft();
        float top = getPaddingTop();
        paint.setColor(isChecked() ? tintColor : UNCHECKED_BACK_COLOR);
        canvas.drawRoundRect(new RectF(left, top, left + back.x, top + back.y), backRadius, backRadius, paint);
        // The thumb jumps straight to its end here; the library slides it over with an animation
        // and follows drags.
        float thumbLeft = isChecked() ? left + back.x - thumbMargin.right - thumbSize.x : left + thumbMargin.left;
        float thumbTop = top + thumbMargin.top;
        paint.setColor(Color.WHITE);
        canvas.drawRoundRect(new RectF(thumbLeft, thumbTop, thumbLeft + thumbSize.x, thumbTop + thumbSize.y), thumbRadius, thumbRadius, paint);
    }
}
