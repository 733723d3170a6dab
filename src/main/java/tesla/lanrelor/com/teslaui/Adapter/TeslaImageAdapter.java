/*
 * Loads Weex image requests into ImageViews with Glide and reports each outcome to the strategy's
 * image listener, when one is set. The posted runnable takes a placeholder drawable from
 * Bundle_confing. It then shows the placeholder alone, loads a GIF, or loads a rounded bitmap.
 * Paths under the app's storage directories are used as-is, and other urls are resolved through
 * getImgUrl. The corner radius is blurRadius converted from 750-unit design width to screen
 * pixels. The placeholder is the loading image for http urls and the error image otherwise.
 */
package tesla.lanrelor.com.teslaui.Adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;

import tesla.lanrelor.com.teslaui.util.Bundle_confing;
import tesla.lanrelor.com.teslaui.util.ScreenUtil;

public class TeslaImageAdapter implements IWXImgLoaderAdapter{

    @Override
    public void setImage(final String url, final ImageView view, final WXImageQuality wxImageQuality, final WXImageStrategy strategy) {
        WXSDKManager.getInstance().postOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (view == null || view.getLayoutParams() == null) {
                    return;
                }
                String placeHolder = "";
                Drawable placeHolderDrawable = null;
                if (strategy != null && !(TextUtils.isEmpty(strategy.placeHolder))) {
                    placeHolder = strategy.placeHolder;
                    placeHolderDrawable = Bundle_confing.getPlaceHolderDrawable(placeHolder);
                }
                if (TextUtils.isEmpty(url)&&TextUtils.isEmpty(placeHolder)){
                    // With nothing to load, the listener, if any, is told of failure with an empty
                    // url and no image.
                    if(strategy != null && strategy.getImageListener() != null){
                        strategy.getImageListener().onImageFinish("",view, false,null);
                    }
                    return;
                } else {
                    String imgUrl = url;
                    //判断第一次placeholder
                    if (!TextUtils.isEmpty(placeHolder) && (TextUtils.isEmpty(url) || url.endsWith(placeHolder))) {
                        Glide.with(view.getContext()).load(Bundle_confing.getImgUrl(placeHolder)).into(view);
                        // strategy needs no null check here because a non-empty placeHolder can
                        // only come from it. Success is reported as soon as the Glide request is
                        // issued.
                        if (strategy.getImageListener() != null) {
                            strategy.getImageListener().onImageFinish(Bundle_confing.getImgUrl(placeHolder), view, true, null);
                        }
                        return;
                    }
                    //拼接URL
                    String sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();   //   mnt/sdcard/
                    String filesDir = WXEnvironment.getApplication().getFilesDir().getAbsolutePath();   //   /data/data/packageName/files
                    String filesDir_sdcard = WXEnvironment.getApplication().getExternalFilesDir("").getAbsolutePath();   //   mnt/sdcard/package name/file
                    String cacheDir = WXEnvironment.getApplication().getCacheDir().getAbsolutePath();  // /data/data/package name/cache
                    String cacheDir_sdcard = WXEnvironment.getApplication().getExternalCacheDir().getAbsolutePath();   //  mnt/sdcard/package name/cache
                    // Past the placeholder shortcut url is non-empty. Urls under the five storage
                    // directories stay local paths, and all others go through
                    // Bundle_confing.getImgUrl.
                    if (!(url.startsWith(sdcard) || url.startsWith(filesDir) || url.startsWith(filesDir_sdcard) || url.startsWith(cacheDir) || url.startsWith(cacheDir_sdcard))) {
                        imgUrl = Bundle_confing.getImgUrl(url);
                    }
                    if (imgUrl.endsWith("gif")) {
                        Glide.with(WXEnvironment.getApplication()).load(imgUrl).into(view);
                        // For GIFs success is reported right after the request is issued, not when
                        // the image arrives, and a later failure is not reported.
                        if(strategy != null && strategy.getImageListener() != null){
                            strategy.getImageListener().onImageFinish(imgUrl,view,true,null);
                        }
                    } else {
                        final int blurRadius = null == strategy ? 0 : strategy.blurRadius;
                        // When isReq is true (an http url with a placeholder), the placeholder
                        // shows while loading and there is no error image; otherwise the
                        // placeholder appears only if the load fails.
                        final boolean isReq = imgUrl.startsWith("http") && null != placeHolderDrawable;
                        final int screenWidth = ScreenUtil.DisplayWidth;
                        // loadedUrl is a final copy of imgUrl so that the anonymous target can
                        // report which url it loaded.
                        final String loadedUrl = imgUrl;
                        // Integer.MIN_VALUE for both sizes asks Glide for the bitmap at its
                        // original size.
                        Glide.with(view.getContext()).load(imgUrl).asBitmap().override(Integer.MIN_VALUE, Integer.MIN_VALUE).placeholder(isReq ? placeHolderDrawable : null).error(isReq ? null : placeHolderDrawable).into(new BitmapImageViewTarget(view) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(WXEnvironment.getApplication().getResources(), resource);
                                // blurRadius is in 750-unit design width and is converted to
                                // screen pixels in float: a 1080 px screen and blurRadius 20 give
                                // 1080*20/750 = 28.8, whatever the bitmap size.
                                circularBitmapDrawable.setCornerRadius(screenWidth * blurRadius / 750f);
                                circularBitmapDrawable.setAntiAlias(true);
                                view.setImageDrawable(circularBitmapDrawable);
                                if (strategy != null && strategy.getImageListener() != null) {
                                    // Success here depends only on the delivered bitmap being
                                    // non-null.
                                    strategy.getImageListener().onImageFinish(loadedUrl, view, resource != null, null);
                                }
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                // super shows the error drawable first (the placeholder when isReq
                                // is false), and then the listener is told of failure.
                                super.onLoadFailed(e, errorDrawable);
                                if (strategy != null && strategy.getImageListener() != null) {
                                    strategy.getImageListener().onImageFinish(loadedUrl, view, false, null);
                                }
                            }
                        });
                    }
                }
            }
        },0);
    }
}
