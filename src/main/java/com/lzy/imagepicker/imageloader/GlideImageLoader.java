/*
 * Loads a local image file into an ImageView through Glide, showing the same default image while
 * loading and on error, and caching in every disk cache form; width and height are not used.
 */
package com.lzy.imagepicker.imageloader;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lzy.imagepicker.R;
import com.lzy.imagepicker.loader.ImageLoader;

import java.io.File;

public class GlideImageLoader implements ImageLoader {

	@Override
	public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {// 显示图片的配置
		Glide.with(activity)
				.load(Uri.fromFile(new File(path)))
				.error(R.mipmap.default_image)
				.placeholder(R.mipmap.default_image)
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.into(imageView);
	}

	@Override
	public void clearMemoryCache() {

	}
}
