package com.lzy.imagepicker.imageloader;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.lzy.imagepicker.R;
import com.lzy.imagepicker.loader.ImageLoader;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * Unlike the other loaders, this one caps the decoded size.
 */
public class PicassoImageLoader implements ImageLoader {

	@Override
	public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
		// centerInside scales the image to fit within width by height, and NO_CACHE with NO_STORE
		// makes each load neither read from nor write to the memory cache.
		Picasso.with(activity)
				.load(Uri.fromFile(new File(path)))
				.placeholder(R.mipmap.default_image)
				.error(R.mipmap.default_image)
				.resize(width, height)
				.centerInside()
				.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
				.into(imageView);
	}

	@Override
	public void clearMemoryCache() {
	}
}
