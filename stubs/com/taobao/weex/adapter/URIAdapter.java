// Stand-in for the Weex SDK (com.taobao.weex.adapter.URIAdapter): rewrites the URIs a page names.
package com.taobao.weex.adapter;

import android.net.Uri;

import com.taobao.weex.WXSDKInstance;

public interface URIAdapter {
    /**
     * Only IMAGE is defined here, while Weex's URIAdapter defines more type constants, such as
     * BUNDLE.
     */
    String IMAGE = "image";

    Uri rewrite(WXSDKInstance instance, String type, Uri uri);
}
