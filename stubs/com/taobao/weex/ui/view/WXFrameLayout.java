// Stand-in for the Weex SDK (com.taobao.weex.ui.view.WXFrameLayout): the view of a div; lays its children out in a column (or a row), as flexbox does by default.
package com.taobao.weex.ui.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class WXFrameLayout extends FrameLayout {
    private boolean mRow;

    public WXFrameLayout(Context context) {
        super(context);
    }

    /** true: children side by side (flexDirection row); false: one under the other. */
    public void setRow(boolean row) {
        mRow = row;
        requestLayout();
    }

    public boolean isRow() {
        return mRow;
    }

    /**
     * This stub stacks the children in a column or a row by itself; the Weex SDK's WXFrameLayout
     * is a plain FrameLayout whose children are placed by the margins its layout engine computes.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int used = 0;
        int cross = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            if (mRow) {
                measureChildWithMargins(child, widthMeasureSpec, used, heightMeasureSpec, 0);
                used += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                cross = Math.max(cross, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            } else {
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, used);
                used += child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
                cross = Math.max(cross, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
            }
        }
        int w = (mRow ? used : cross) + getPaddingLeft() + getPaddingRight();
        int h = (mRow ? cross : used) + getPaddingTop() + getPaddingBottom();
        w = Math.max(w, getSuggestedMinimumWidth());
        h = Math.max(h, getSuggestedMinimumHeight());
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int x = getPaddingLeft();
        int y = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int cl = x + lp.leftMargin;
            int ct = y + lp.topMargin;
            child.layout(cl, ct, cl + child.getMeasuredWidth(), ct + child.getMeasuredHeight());
            if (mRow) {
                x = cl + child.getMeasuredWidth() + lp.rightMargin;
            } else {
                y = ct + child.getMeasuredHeight() + lp.bottomMargin;
            }
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
