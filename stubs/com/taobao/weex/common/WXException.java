// Stand-in for the Weex SDK (com.taobao.weex.common.WXException): a checked engine error.
package com.taobao.weex.common;

public class WXException extends Exception {
    public WXException(String msg) {
        super(msg);
    }
}
