// Stand-in for the Weex SDK (com.taobao.weex.ui.view.gesture.WXGesture): the touch handler of a component's view.
package com.taobao.weex.ui.view.gesture;

import android.view.MotionEvent;
import android.view.View;

public class WXGesture implements View.OnTouchListener {
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
