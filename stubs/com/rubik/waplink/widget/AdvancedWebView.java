// Stand-in for com.rubik.waplink's AdvancedWebView (a private library, not served): a WebView that
// also takes the host activity's results. The stand-in opens no file chooser, so no result is pending.
package com.rubik.waplink.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.webkit.WebView;

public class AdvancedWebView extends WebView {

    public AdvancedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }
}
