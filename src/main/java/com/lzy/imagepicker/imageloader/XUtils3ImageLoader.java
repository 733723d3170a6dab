/*
 * Binds a local image file to an ImageView through xUtils3. Each call builds new options: the
 * default image while loading and on failure, a target size from width and height, no crop, and
 * memory caching on.
 */
package com.lzy.imagepicker.imageloader;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.lzy.imagepicker.R;
import com.lzy.imagepicker.loader.ImageLoader;

import java.io.File;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class XUtils3ImageLoader implements ImageLoader {

	@Override
	public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {// 显示图片的配置
		// RGB_565 uses two bytes per pixel and drops alpha, so it takes half the memory of
		// ARGB_8888.
		ImageOptions imageOptions = new ImageOptions.Builder()
				.setLoadingDrawableId(R.mipmap.default_image)
				.setFailureDrawableId(R.mipmap.default_image)
				.setConfig(Bitmap.Config.RGB_565) // 设置加载图片的质量
				.setSize(width, height)
				.setCrop(false)
				.setUseMemCache(true)
				.build();
		x.image().bind(imageView, Uri.fromFile(new File(path)).toString(), imageOptions);
	}

	@Override
	public void clearMemoryCache() {

	}
}
