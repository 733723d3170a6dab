// Stand-in for the Weex SDK (com.taobao.weex.common.WXImageSharpen): whether an image is sharpened.
package com.taobao.weex.common;

public enum WXImageSharpen {
    UNSHARPEN, SHARPEN
}
