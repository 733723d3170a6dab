// Stand-in for the Weex SDK (com.taobao.weex.common.WXModule): base of native modules called from JS.
package com.taobao.weex.common;

import com.taobao.weex.WXSDKInstance;

public abstract class WXModule {
    public WXSDKInstance mWXSDKInstance;
}
