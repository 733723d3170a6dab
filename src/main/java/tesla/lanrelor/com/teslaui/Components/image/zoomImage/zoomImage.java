/*
 * Weex component that shows an image in a pinch-zoomable PhotoView and loads it from the src
 * attribute. Attribute changes arrive through setProperty or the annotated setters. setSrc
 * rewrites the URI through the SDK instance, then either decodes a local resource directly or
 * passes the URI, quality and a WXImageStrategy to the instance's image loader adapter, whose
 * completion listener fires a load event with the natural bitmap size. updateProperties copies the
 * computed border radii onto the zoomImageView and onto any ImageDrawable it holds. The nested
 * creator uses placeHolder as src when src is absent, then builds the component.
 */
package tesla.lanrelor.com.teslaui.Components.image.zoomImage;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.adapter.URIAdapter;
import com.taobao.weex.annotation.Component;
import com.taobao.weex.common.Constants;
import com.taobao.weex.common.WXImageSharpen;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.ImmutableDomObject;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.ComponentCreator;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.ui.view.border.BorderDrawable;
import com.taobao.weex.utils.ImageDrawable;
import com.taobao.weex.utils.ImgURIUtil;
import com.taobao.weex.utils.WXDomUtils;
import com.taobao.weex.utils.WXUtils;
import com.taobao.weex.utils.WXViewUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import uk.co.senab.photoview.PhotoView;

@Component(lazyload = false)
public class zoomImage extends WXComponent<PhotoView> {

    /**
     * Kept for the older creation signature; the type and lazy arguments are ignored.
     */
    @Deprecated
    public zoomImage(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, String type, boolean lazy) {
        this(instance, dom, parent);
    }

    public zoomImage(WXSDKInstance instance, WXDomObject node, WXVContainer parent) {
        super(instance, node, parent);
    }

    @Override
    protected PhotoView initComponentHostView(@NonNull Context context) {
        // The view gets a weak back-reference to this component so that each time a drawable is
        // applied it can call readyToRender.
        zoomImageView imageView = new zoomImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // setCropToPadding only exists from API 16, so older devices skip it rather than fail on a
        // missing method.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            imageView.setCropToPadding(true);
        }
        imageView.holdComponent(this);
        return imageView;
    }

    /**
     * Keys handled here return true so the base class does not process them again. imageQuality
     * and filter are consumed with no action; imageQuality is read from the attributes when a
     * remote load starts. A value that getString turns into null leaves the current state
     * unchanged.
     */
    @Override
    protected boolean setProperty(String key, Object param) {
        switch (key) {
            case "imageQuality":
                return true;
            case "resize":
                String resize = WXUtils.getString(param, null);
                if (resize != null)
                    setResize(resize);
                return true;
            case "resizeMode":
                String resizeMode = WXUtils.getString(param, null);
                if (resizeMode != null)
                    setResizeMode(resizeMode);
                return true;
            case "src":
                String src = WXUtils.getString(param, null);
                if (src != null)
                    setSrc(src);
                return true;
            case "filter":
                return true;
            default:
                break;
        }
        return super.setProperty(key, param);
    }

    /**
     * When this component is refreshed from another zoomImage, the image is reloaded from that
     * component's src attribute.
     */
    @Override public void refreshData(WXComponent cmp) {
        super.refreshData(cmp);
        if (cmp instanceof zoomImage) {
            zoomImage image = (zoomImage) cmp;
            setSrc(image.getDomObject().getAttrs().getImageSrc());
        }
    }

    @WXComponentProp(name = "resizeMode") public void setResizeMode(String resizeMode) {
        getHostView().setScaleType(getResizeMode(resizeMode));
    }
    /**
     * Maps a resize keyword to a scale type, defaulting to FIT_XY. For example "cover" gives
     * CENTER_CROP, "contain" gives FIT_CENTER, and an empty or unknown string such as "bogus"
     * gives FIT_XY.
     */
    private ImageView.ScaleType getResizeMode(String resizeMode) {
        ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_XY;
        if(!TextUtils.isEmpty(resizeMode)) {
            switch (resizeMode){
                case "cover":
                    scaleType = ImageView.ScaleType.CENTER_CROP;
                    break;
                case "contain":
                    scaleType = ImageView.ScaleType.FIT_CENTER;
                    break;
                case "stretch":
                    scaleType = ImageView.ScaleType.FIT_XY;
                    break;
            }
        }
        return scaleType;
    }

    /**
     * Uses the same keyword mapping as resizeMode, so the later of the two calls decides the scale
     * type.
     */
    @WXComponentProp(name = "resize") public void setResize(String resize) {
        getHostView().setScaleType(getResizeMode(resize));
    }

    /**
     * The drawable is resolved synchronously. A null drawable or a missing host view leaves the
     * current image in place.
     */
    private void setLocalSrc(Uri uri) {
        Drawable drawable = ImgURIUtil.getDrawableFromLoaclSrc(getContext(), uri);
        if (drawable != null) {
            ImageView imageView=getHostView();
            if(imageView!=null){
                imageView.setImageDrawable(drawable);
            }
        }
    }
    @WXComponentProp(name = "src") public void setSrc(String src) {
        if (src != null) {
            // The instance's URI adapter may rewrite the address, and the scheme of the rewritten
            // URI decides between local and remote loading.
            Uri uri = getInstance().rewriteUri(Uri.parse(src), URIAdapter.IMAGE);
            if (Constants.Scheme.LOCAL.equals(uri.getScheme())) {
                setLocalSrc(uri);
            } else {
                setRemoteSrc(uri);
            }
        }
    }

    private void setRemoteSrc(Uri uri){
        WXImageStrategy imageStrategy = new WXImageStrategy();
        // Clipping, sharpening and the radius value all travel to the loader adapter inside this
        // strategy object.
        imageStrategy.isClipping=true;
        imageStrategy.isSharpen = getDomObject().getAttrs().getImageSharpen() == WXImageSharpen.SHARPEN;
        // The float radius is cast to int, which truncates it, so 12.7 becomes 12.
        imageStrategy.blurRadius=(int)getDomObject().getStyles().getBorderRadius();
        Log.d("LCZ_image",""+getDomObject().getStyles().getBorderRadius());
        imageStrategy.setImageListener(new WXImageStrategy.ImageListener() {
            // If the view ends up without an ImageDrawable, for instance after a failed load, the
            // natural size is reported as 0 by 0.
            @Override public void onImageFinish(String url, ImageView imageView, boolean result, Map extra) {
                if (getDomObject() != null
                        && getDomObject().getEvents().contains(Constants.Event.LOAD)) {
                    Map<String, Object> event = new HashMap<>();
                    Map<String, Object> size = new HashMap<>(2);
                    if (imageView != null && imageView.getDrawable() != null
                            && imageView.getDrawable() instanceof ImageDrawable) {
                        size.put("naturalWidth",
                                ((ImageDrawable) imageView.getDrawable()).getBitmapWidth());
                        size.put("naturalHeight",
                                ((ImageDrawable) imageView.getDrawable()).getBitmapHeight());
                    } else {
                        size.put("naturalWidth", 0);
                        size.put("naturalHeight", 0);
                    }
                    // The event is fired only while the component still has a DOM object and
                    // listens for load.
                    if (getDomObject() != null && containsEvent(Constants.Event.LOAD)) {
                        event.put("success", result);
                        event.put("size", size);
                        fireEvent(Constants.Event.LOAD, event);
                    }
                }
            }
        });
        WXSDKInstance instance = getInstance();
        // An empty placeholder string is skipped; otherwise it goes through the same URI rewriting
        // as src.
        if (getDomObject().getAttrs().containsKey("placeHolder")) {
            String placeHolder = (String) getDomObject().getAttrs().get("placeHolder");
            if (!TextUtils.isEmpty(placeHolder)) {
                imageStrategy.placeHolder = instance.rewriteUri(Uri.parse(placeHolder),URIAdapter.IMAGE).toString();
            }
        }
        IWXImgLoaderAdapter imgLoaderAdapter = getInstance().getImgLoaderAdapter();
        // Without a loader adapter no remote image is requested and no load event fires.
        if (imgLoaderAdapter != null) {
            imgLoaderAdapter.setImage(uri.toString(),
                    getHostView(),
                    getDomObject().getAttrs().getImageQuality(),
                    imageStrategy);
        }
    }
    @Override public void updateProperties(Map<String, Object> props) {
        super.updateProperties(props);
        ImmutableDomObject domObject = getDomObject();
        if (domObject == null)
            return;
        if (getHostView() instanceof zoomImageView) {
            zoomImageView imageView = (zoomImageView) getHostView();
            float[] borderRadius;
            BorderDrawable borderDrawable = WXViewUtils.getBorderDrawable(getHostView());
            // Radii are computed against the content box taken from the DOM object.
            if (borderDrawable != null) {
                borderRadius = borderDrawable.getBorderRadius(new RectF(0, 0, WXDomUtils.getContentWidth(getDomObject()),
                        WXDomUtils.getContentHeight(getDomObject())));
            } else {
                // Eight values, an x and y radius for each of the four corners, all zero.
                borderRadius = new float[]{0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f}; // default radius
            }
            imageView.setBorderRadius(borderRadius);
            if (imageView.getDrawable() instanceof ImageDrawable) {
                ImageDrawable drawable = (ImageDrawable) imageView.getDrawable();
                // Radii are only reset when they differ, so an unchanged layout leaves the
                // drawable as it is.
                if (!Arrays.equals(drawable.getCornerRadii(), borderRadius)) {
                    drawable.setCornerRadii(borderRadius);
                }
            }
            readyToRender();
        }
    }

    /**
     * Registered as the creator, so it runs before the constructor and can adjust the node's
     * attributes.
     */
    public static class Ceator implements ComponentCreator {

        @Override public WXComponent createInstance(WXSDKInstance instance, WXDomObject node, WXVContainer parent)
                throws IllegalAccessException, InvocationTargetException, InstantiationException {
            // Fall back to the placeholder as the source when no src is given
            if (!node.getAttrs().containsKey("src") && node.getAttrs().containsKey("placeHolder")) {
                node.getAttrs().put("src", node.getAttrs().get("placeHolder").toString());
            }
            return new zoomImage(instance, node, parent);
        }
    }
}
