// Stand-in for the Weex SDK (com.taobao.weex.ui.view.gesture.WXGestureObservable): a view that takes a WXGesture.
package com.taobao.weex.ui.view.gesture;

public interface WXGestureObservable {
    void registerGestureListener(WXGesture wxGesture);
}
