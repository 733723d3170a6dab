// Stand-in for the Weex SDK (com.taobao.weex.utils.WXLogUtils): engine logging, to android.util.Log.
package com.taobao.weex.utils;

import android.util.Log;

public class WXLogUtils {
    public static final String WEEX_TAG = "weex";

    /**
     * This stub always writes to android.util.Log, unlike the Weex SDK, which first checks its
     * configured log level.
     */
    public static void d(String msg) {
        Log.d(WEEX_TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(WEEX_TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String prefix, Throwable e) {
        Log.e(WEEX_TAG, String.valueOf(prefix), e);
    }

    public static void eTag(String tag, Throwable e) {
        Log.e(tag, "", e);
    }
}
