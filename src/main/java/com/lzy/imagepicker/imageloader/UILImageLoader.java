/*
 * Passes a local image file to the shared Universal Image Loader instance, using the requested
 * width and height as the target size.
 */
package com.lzy.imagepicker.imageloader;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.lzy.imagepicker.loader.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.io.File;

/**
 * <p>描述：universalimageloader的具体实现<p>
 */
public class UILImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        ImageSize imageSize = new ImageSize(width, height);
        // Uri.fromFile turns the path into a file-scheme URI, which is passed as a string because
        // this loader takes image addresses as strings.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(Uri.fromFile(new File(path)).toString(), imageView, imageSize);
    }

    @Override
    public void clearMemoryCache() {
    }
}
