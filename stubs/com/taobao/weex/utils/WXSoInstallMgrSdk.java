// Stand-in for the Weex SDK (com.taobao.weex.utils.WXSoInstallMgrSdk): the native-library check; the stand-in engine needs none.
package com.taobao.weex.utils;

public class WXSoInstallMgrSdk {
    /**
     * Always true, unlike the Weex check, which looks at the device's CPU architecture.
     */
    public static boolean isCPUSupport() {
        return true;
    }
}
