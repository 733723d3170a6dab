// Stand-in for the Weex SDK (com.taobao.weex.dom.WXImageQuality): the image quality an image asks for.
package com.taobao.weex.dom;

public enum WXImageQuality {
    ORIGINAL, LOW, NORMAL, HIGH, AUTO
}
