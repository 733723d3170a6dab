/*
 * Loads an image into a Weex div's background instead of into a child view. The src setter
 * normalises the address and resolves bare names through a local file, a bundled asset and a web
 * location from Bundle_confing. It then hands the result to Glide and sets the decoded bitmap as
 * the view's background drawable.
 */
package tesla.lanrelor.com.teslaui.Components;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXDiv;
import com.taobao.weex.ui.component.WXVContainer;

import java.io.File;
import java.io.InputStream;

import tesla.lanrelor.com.teslaui.util.Bundle_confing;

public class TSLBGImage extends WXDiv {

    public TSLBGImage(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }



    @WXComponentProp(name = "src")
    public void setsrc(String url) {
        // Protocol-relative addresses get an http scheme; anything starting with "http" skips
        // resolution and loads directly.
        if (url.startsWith("//"))
            url = "http:"+url;

        else if (!(url.startsWith("http")||url.startsWith("https"))){
            try {
                // Lookup order: the resolved local resource file, then url itself as an existing
                // file path (kept unchanged), then a bundled asset, then the web resource address.
                // The asset is tested by opening it, and a failed open falls back to the web
                // address.
                if (new File(Bundle_confing.getContext_url_res(getUrl(url))).exists()) {
                    url = Bundle_confing.getContext_url_res(getUrl(url));
                } else if (!new File(url).exists()) {
                    try {
                        InputStream inputStream = WXEnvironment.getApplication().getAssets().open(Bundle_confing.getAssets_res(getUrl(url)));
                        url = Bundle_confing.getAssets_url() + Bundle_confing.getAssets_res(getUrl(url));
                        inputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                        url = Bundle_confing.getWeb_res(getUrl(url));
                    }
                }
                Glide.with(getContext()).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        getRealView().setBackgroundDrawable(new BitmapDrawable(resource));
                    }
                });
                return;
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("LCZ", e.getMessage());
                return;
            }
        }
        Log.d("temp1",url);
        Glide.with(getContext()).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                getRealView().setBackgroundDrawable(new BitmapDrawable(resource));
            }
        });

    }
    /**
     * Adds .png to names lacking a .png or .jpg ending, e.g. "bg" becomes "bg.png" while "bg.jpg"
     * is kept.
     */
    private String getUrl(String url){
        if (!url.endsWith(".png")&&!url.endsWith(".jpg"))
            return url+".png";
        return url;
    }
}
