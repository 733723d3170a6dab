// Stand-in for the Weex SDK (com.taobao.weex.WXEnvironment): the application and debug settings.
package com.taobao.weex;

import android.app.Application;

import com.taobao.weex.utils.LogLevel;

public class WXEnvironment {
    public static boolean sRemoteDebugMode = false;
    public static String sRemoteDebugProxyUrl = "";
    public static LogLevel sLogLevel = LogLevel.DEBUG;
    static Application sApplication;

    public static Application getApplication() {
        return sApplication;
    }
}
