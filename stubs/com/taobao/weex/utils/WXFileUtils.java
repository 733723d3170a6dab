// Stand-in for the Weex SDK (com.taobao.weex.utils.WXFileUtils): reads a text asset.
package com.taobao.weex.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class WXFileUtils {
    /** The asset's text (UTF-8), or "" when it cannot be read. */
    public static String loadAsset(String path, Context context) {
        if (path == null || context == null) {
            return "";
        }
        try (InputStream in = context.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            WXLogUtils.e("loadAsset " + path, e);
            return "";
        }
    }
}
