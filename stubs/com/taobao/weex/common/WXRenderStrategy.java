// Stand-in for the Weex SDK (com.taobao.weex.common.WXRenderStrategy): how a page is rendered.
package com.taobao.weex.common;

public enum WXRenderStrategy {
    APPEND_ASYNC, APPEND_ONCE
}
