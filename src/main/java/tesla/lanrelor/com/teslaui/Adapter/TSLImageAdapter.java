/*
 * Loads Weex image requests into ImageViews with Glide. Remote names are resolved through
 * Bundle_confing, and paths inside the app's storage directories are passed through unchanged. The
 * posted runnable first decodes the placeholder drawable. It then shows the placeholder alone,
 * loads a GIF as-is, or loads a rounded bitmap whose corner radius is blurRadius rescaled to
 * bitmap pixels. Whether the placeholder serves as the loading image or the error image depends on
 * whether the final URL is http.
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
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;

import tesla.lanrelor.com.teslaui.util.Bundle_confing;
import tesla.lanrelor.com.teslaui.util.ScreenUtil;

public class TSLImageAdapter implements IWXImgLoaderAdapter{

    @Override
    public void setImage(final String url, final ImageView view, final WXImageQuality wxImageQuality, final WXImageStrategy strategy) {
        WXSDKManager.getInstance().postOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The layout width is read further down, so a missing view or missing params drops
                // the request without any callback.
                if (view == null || view.getLayoutParams() == null) {
                    return;
                }
                String placeHolder = "";
                Drawable placeHolderDrawable = null;
                if(strategy != null && !(TextUtils.isEmpty(strategy.placeHolder))){
                    placeHolder = strategy.placeHolder;
                    // The drawable is decoded only when a placeholder name is given; otherwise it
                    // stays null and the bitmap load gets no placeholder and no error image.
                    placeHolderDrawable= GlideDrawable.createFromPath(Bundle_confing.getImgUrl(placeHolder));
                }
                if (TextUtils.isEmpty(url)&&TextUtils.isEmpty(placeHolder)){
                    return;
                }else {
                    String imgUrl = url;
                    //判断第一次placeholder
                    if (!TextUtils.isEmpty(placeHolder) && (TextUtils.isEmpty(url) || url.endsWith(placeHolder))) {
                        Glide.with(view.getContext()).load(Bundle_confing.getImgUrl(placeHolder)).into(view);
                        return;
                    }
                    //拼接URL
                    String sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();   //   mnt/sdcard/
                    String filesDir = WXEnvironment.getApplication().getFilesDir().getAbsolutePath();   //   /data/data/packageName/files
                    String filesDir_sdcard = WXEnvironment.getApplication().getExternalFilesDir("").getAbsolutePath();   //   mnt/sdcard/package name/file
                    String cacheDir = WXEnvironment.getApplication().getCacheDir().getAbsolutePath();  // /data/data/package name/cache
                    String cacheDir_sdcard =  WXEnvironment.getApplication().getExternalCacheDir().getAbsolutePath();   //  mnt/sdcard/package name/cache
                    // A url under external storage, internal files, external files, internal cache
                    // or external cache is used unchanged as a local path; any other url goes
                    // through Bundle_confing.getImgUrl.
                    if (!(url.startsWith(sdcard) || url.startsWith(filesDir) || url.startsWith(filesDir_sdcard)
                            || url.startsWith(cacheDir) || url.startsWith(cacheDir_sdcard))) {
                        imgUrl = Bundle_confing.getImgUrl(url);
                    }
                    // The gif check runs on the resolved imgUrl, and GIFs load through the
                    // application context without rounding.
                    if (imgUrl.endsWith("gif")){
                        Glide.with(WXEnvironment.getApplication()).load(imgUrl).into(view);
                    } else {
                        final int blurRadius = null == strategy ? 0 : strategy.blurRadius;
                        // isReq sets the placeholder's role: for an http url with a placeholder it
                        // shows while loading and there is no error image; otherwise it is only
                        // the error image, e.g. a local file that fails to decode falls back to
                        // it.
                        final boolean isReq = imgUrl.startsWith("http") && null != placeHolderDrawable;
                        int screenWidth = ScreenUtil.DisplayWidth;
                        // The layout width in pixels is rescaled to 750 design units, e.g. 540 px
                        // on a 1080 px screen gives 375; non-positive widths such as MATCH_PARENT
                        // or WRAP_CONTENT default to 75.
                        int viewWidth = 75;
                        if(view.getLayoutParams().width > 0){
                            viewWidth = view.getLayoutParams().width * 750 / screenWidth;
                        }
                        final int width = viewWidth;
                        // override(Integer.MIN_VALUE, Integer.MIN_VALUE) asks Glide for the bitmap
                        // at its original size, so the radius below scales against the true bitmap
                        // width.
                        Glide.with(view.getContext()).load(imgUrl).asBitmap().override(Integer.MIN_VALUE,Integer.MIN_VALUE).placeholder(isReq ? placeHolderDrawable : null).error(isReq ? null: placeHolderDrawable).into(new BitmapImageViewTarget(view) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(WXEnvironment.getApplication().getResources(), resource);
                                // With bitmap width 750, blurRadius 8 and width 375 the radius is
                                // 750*8/375 = 16 px, with the product taken in int before the
                                // division.
                                circularBitmapDrawable.setCornerRadius(resource.getWidth() * blurRadius / width);
                                view.setImageDrawable(circularBitmapDrawable);
                            }
                        });
                    }
                }
            }
        },0);
    }

    /**
     * Returns the id of the drawable with this name in the application package, or 0 when
     * getIdentifier finds none.
     */
    private int getResourceIdByFilter(String image){
        int resID=WXEnvironment.getApplication().getResources().getIdentifier(image,"drawable",WXEnvironment.getApplication().getPackageName());
        return resID;
    }
}
