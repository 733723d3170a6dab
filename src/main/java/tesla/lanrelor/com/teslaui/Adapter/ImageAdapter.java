/*
 * Loads images for Weex image components into Android ImageViews with Glide and rounds the static
 * bitmaps. setImage posts one runnable to the UI thread. The runnable reads the placeholder name
 * and blurRadius from the strategy, converts the view's layout width into 750-unit design width,
 * then takes one of four paths: GIF URLs load plainly, non-http URLs and placeholder-only requests
 * load as rounded bitmaps, and http URLs load rounded with the placeholder drawable shown while
 * loading and on error. The private helper looks up a drawable resource by name in the application
 * package.
 */
package tesla.lanrelor.com.teslaui.Adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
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

public class ImageAdapter implements IWXImgLoaderAdapter{

    @Override
    public void setImage(final String url, final ImageView view, final WXImageQuality wxImageQuality, final WXImageStrategy strategy) {
        // All view access and Glide calls happen inside this runnable, posted with zero delay, so
        // setImage may be called from any thread; the parameters are final because the anonymous
        // classes capture them.
        WXSDKManager.getInstance().postOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The width is read from the layout params below, so a missing view or params
                // drops the request without any callback.
                if (view == null || view.getLayoutParams() == null) {
                    return;
                }

                String placeHolder = "";
                if(null!=strategy && !(TextUtils.isEmpty(strategy.placeHolder))){
                    placeHolder=strategy.placeHolder;
                }
                // A null strategy gives radius 0, so every setCornerRadius call below gets 0 and
                // the images stay square.
                final int blurRadius = null== strategy?0:strategy.blurRadius;
                int screenWidth = ScreenUtil.DisplayWidth;
                // The layout width in pixels is rescaled to 750 design units, e.g. 375 px on a
                // 1080 px screen gives 375*750/1080 = 260 after integer division; non-positive
                // widths such as MATCH_PARENT (-1) or WRAP_CONTENT (-2) keep the default 75.
                int viewWidth = 75;
                if(view.getLayoutParams().width>0){
                    viewWidth=view.getLayoutParams().width*750/screenWidth;
                }

                final int width=viewWidth;
                if (TextUtils.isEmpty(url)&&TextUtils.isEmpty(placeHolder)){
                    return;
                } else if (!TextUtils.isEmpty(url)) {
                    // The branches below test imgUrl, so the gif and http checks see the value
                    // returned by getRealImgUrl rather than the raw url.
                    String imgUrl=Bundle_confing.getRealImgUrl(url);
                    // GIFs load through the application context with no bitmap target, so they
                    // keep animating but are not rounded.
                    if (imgUrl.endsWith("gif")){
                        Glide.with(WXEnvironment.getApplication()).load(imgUrl).into(view);
                    }
                    else if (!imgUrl.startsWith("http")){
                        Glide.with(view.getContext()).load(imgUrl).asBitmap().into(new BitmapImageViewTarget(view) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(WXEnvironment.getApplication().getResources(), resource);
                                // The radius scales blurRadius from design width to bitmap pixels:
                                // a 520 px wide bitmap with blurRadius 10 and width 260 gives
                                // 520*10/260 = 20 px, truncated by integer arithmetic.
                                circularBitmapDrawable.setCornerRadius(resource.getWidth()*blurRadius/width);
                                view.setImageDrawable(circularBitmapDrawable);
                            }
                        });
                    }
                    else {
                        // createFromPath is the static Drawable method reached through
                        // GlideDrawable and returns null when the file cannot be decoded, leaving
                        // the load with no placeholder or error image; the Integer.MIN_VALUE
                        // override on the request asks Glide for the bitmap at its original size.
                        Drawable placeHolderDrawable= GlideDrawable.createFromPath(Bundle_confing.getImgUrl(placeHolder));
                        // placeholder while loading, same drawable on error
                        Glide.with(view.getContext()).load(imgUrl).asBitmap().override(Integer.MIN_VALUE,Integer.MIN_VALUE).placeholder(placeHolderDrawable).error(placeHolderDrawable).into(new BitmapImageViewTarget(view) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(WXEnvironment.getApplication().getResources(), resource);
                                circularBitmapDrawable.setCornerRadius(resource.getWidth()*blurRadius/width);
                                view.setImageDrawable(circularBitmapDrawable);
                            }
                        });
                    }

                }
                else if (!TextUtils.isEmpty(placeHolder)){
                    // This branch is reached only when url is empty and placeHolder is not, so the
                    // placeholder itself is loaded and rounded like a real image.
                    Glide.with(view.getContext()).load(Bundle_confing.getImgUrl(placeHolder)).asBitmap().into(new BitmapImageViewTarget(view) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(WXEnvironment.getApplication().getResources(), resource);
                            circularBitmapDrawable.setCornerRadius(resource.getWidth()*blurRadius/width);
                            view.setImageDrawable(circularBitmapDrawable);
                        }
                    });
                }
            }
        },0);
    }

    /**
     * Resolves a drawable name to its resource id in the application package; getIdentifier
     * returns 0 when no drawable has that name.
     */
    private int getResourceIdByFilter(String image){
        int resID=WXEnvironment.getApplication().getResources().getIdentifier(image,"drawable",WXEnvironment.getApplication().getPackageName());
        return resID;
    }
}
