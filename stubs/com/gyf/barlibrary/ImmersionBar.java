// Stand-in for ImmersionBar (com.gyf.barlibrary): colours the status bar of an activity's window.
package com.gyf.barlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;

public class ImmersionBar {
    private final Activity activity;
    private int statusBarColor = Color.TRANSPARENT;
    private float alpha = 0f;
    private boolean darkFont;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public ImmersionBar statusBarColorInt(int color) {
        statusBarColor = color;
        return this;
    }

    public ImmersionBar statusBarAlpha(float alpha) {
        this.alpha = alpha;
        return this;
    }

    /** Font colour of the status bar on Flyme systems; other systems follow statusBarDarkFont. */
    public ImmersionBar flymeOSStatusBarFontColor(String color) {
        // The colour is dropped here; the library applies it.
        return this;
    }

    public ImmersionBar statusBarDarkFont(boolean darkFont) {
        this.darkFont = darkFont;
        return this;
    }

    public void init() {
        Window window = activity.getWindow();
        int a = Math.round(Color.alpha(statusBarColor) * (1 - alpha) + 255 * alpha);
        // Alpha only affects a transparent colour here; the library blends any colour toward black
        // by alpha.
        int color = alpha > 0 && statusBarColor == Color.TRANSPARENT ? Color.argb(a, 0, 0, 0) : statusBarColor;
        window.setStatusBarColor(color);
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        flags = darkFont ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }
}
