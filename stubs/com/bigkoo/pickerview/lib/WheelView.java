// Stand-in for Android-PickerView (com.bigkoo.pickerview.lib.WheelView): a vertical wheel of text items; dragging it turns the wheel, the item on the centre line is the selected one.
package com.bigkoo.pickerview.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bigkoo.pickerview.adapter.WheelAdapter;
import com.bigkoo.pickerview.listener.OnItemSelectedListener;

public class WheelView extends View {
    private static final int VISIBLE_ITEMS = 5;
    private static final int OUTER_TEXT_COLOR = 0xFFA8A8A8;
    private static final int DIVIDER_COLOR = 0xFFD5D5D5;

    private WheelAdapter adapter;
    private OnItemSelectedListener onItemSelectedListener;
    private boolean cyclic = true;
    private int currentItem;
    private int textColor = 0xFF2A2A2A;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastY;
    private float dragOffset;
    private int itemAtDown;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        setTextSize(16);
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        currentItem = 0;
        dragOffset = 0;
        requestLayout();
        invalidate();
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    /** size in dp. */
    public void setTextSize(float size) {
        if (size > 0) {
            paint.setTextSize(getResources().getDisplayMetrics().density * size);
            requestLayout();
            invalidate();
        }
    }

    /** Colour of the item on the centre line. */
    public void setTextColor(int color) {
        textColor = color;
        invalidate();
    }

    /** Shows the item without telling the listener. */
    public void setCurrentItem(int currentItem) {
        this.currentItem = currentItem;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private float itemHeight() {
        return paint.getTextSize() * 2f;
    }

    /** The item index i rows from the current one, or -1 when there is none (non-cyclic ends). */
    private int indexAt(int rows) {
        int n = count();
        int index = currentItem + rows;
        if (n == 0) {
            return -1;
        }
        if (cyclic) {
            return ((index % n) + n) % n;
        }
        return index >= 0 && index < n ? index : -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float widest = 0;
        for (int i = 0; i < count(); i++) {
            widest = Math.max(widest, paint.measureText(String.valueOf(adapter.getItem(i))));
        }
        int width = resolveSize((int) widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize((int) (itemHeight() * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = itemHeight();
        float centreY = getHeight() / 2f;
        float x = getWidth() / 2f;
        paint.setColor(DIVIDER_COLOR);
        canvas.drawLine(0, centreY - itemHeight / 2, getWidth(), centreY - itemHeight / 2, paint);
        canvas.drawLine(0, centreY + itemHeight / 2, getWidth(), centreY + itemHeight / 2, paint);
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int rows = -half; rows <= half; rows++) {
            int index = indexAt(rows);
            if (index < 0) {
                continue;
            }
            float y = centreY + rows * itemHeight + dragOffset;
            paint.setColor(rows == 0 ? textColor : OUTER_TEXT_COLOR);
            canvas.drawText(String.valueOf(adapter.getItem(index)), x, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (count() == 0) {
            return false;
        }
        float itemHeight = itemHeight();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                itemAtDown = currentItem;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                dragOffset += event.getY() - lastY;
                lastY = event.getY();
                // dragging down brings earlier items to the centre line
                while (dragOffset > itemHeight / 2 && indexAt(-1) >= 0) {
                    currentItem = indexAt(-1);
                    dragOffset -= itemHeight;
                }
                while (dragOffset < -itemHeight / 2 && indexAt(1) >= 0) {
                    currentItem = indexAt(1);
                    dragOffset += itemHeight;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragOffset = 0;
                invalidate();
                if (currentItem != itemAtDown && onItemSelectedListener != null) {
                    onItemSelectedListener.onItemSelected(currentItem);
                }
                break;
            default:
                break;
        }
        return true;
    }
}
