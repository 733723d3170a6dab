// Stand-in for the Weex SDK (com.taobao.weex.utils.ImgURIUtil): a "local:///name" image from the app's drawables.
package com.taobao.weex.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

public class ImgURIUtil {
    /** The drawable resource named by the uri's last path segment (without extension), or null. */
    public static Drawable getDrawableFromLoaclSrc(Context context, Uri uri) {
        String name = uri == null ? null : uri.getLastPathSegment();
        if (context == null || name == null) {
            return null;
        }
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return id == 0 ? null : context.getResources().getDrawable(id);
    }
}
