package com.lanrelor.community.colortext;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch adapter that turns the first finger-down into a Weex "click" event.
 */
class TSLColorText$1 implements View.OnTouchListener {
    final TSLColorText component;

    TSLColorText$1(TSLColorText component) {
        this.component = component;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Fires on ACTION_DOWN, not on release.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            this.component.fireEvent("click");
        // Returns false so the touch is not consumed and other handling still runs.
        return false;
    }
}
