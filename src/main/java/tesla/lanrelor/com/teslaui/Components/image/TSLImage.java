/*
 * Weex image component whose host view is a plain ImageView. The src setter rewrites the URL
 * through the instance. Local-scheme images are drawn straight from resources; any other URL goes
 * with a strategy (clipping, corner radius, placeholder, finish listener) to the instance's image
 * adapter. The finish listener fires "load" only when the page has registered it. The Ceator
 * creator copies placeHolder into src before building, so a node that has only a placeholder still
 * loads a picture.
 */
package tesla.lanrelor.com.teslaui.Components.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.ImageView;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.adapter.URIAdapter;
import com.taobao.weex.common.Constants;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.ComponentCreator;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.ImgURIUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * "image" / "img": a picture loaded from src by the engine's image adapter, with a placeholder
 * while it loads and "load" {success, size} when it is done.
 */
public class TSLImage extends WXComponent<ImageView> {

    public TSLImage(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    @Override
    protected ImageView initComponentHostView(@NonNull Context context) {
        ImageView imageView = new ImageView(context);
        // FIT_XY matches the default in setResize, so an image without resize stretches to fill.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    /** cover: crop to fill; contain: fit inside; anything else: stretch. */
    @WXComponentProp(name = "resize")
    public void setResize(String resize) {
        // Example: "cover" gives CENTER_CROP, "contain" gives FIT_CENTER, and "stretch" or null
        // stays FIT_XY.
        ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_XY;
        if ("cover".equals(resize)) {
            scaleType = ImageView.ScaleType.CENTER_CROP;
        } else if ("contain".equals(resize)) {
            scaleType = ImageView.ScaleType.FIT_CENTER;
        }
        getHostView().setScaleType(scaleType);
    }

    @WXComponentProp(name = "resizeMode")
    public void setResizeMode(String resizeMode) {
        // Same mapping as resize, for pages that use the other attribute name.
        setResize(resizeMode);
    }

    @WXComponentProp(name = "src")
    public void setSrc(String src) {
        // A null src leaves the current picture unchanged.
        if (src == null) {
            return;
        }
        // The instance's URI adapter rewrites the URL before the scheme is checked, so a rewritten
        // URL can become local.
        Uri uri = getInstance().rewriteUri(Uri.parse(src), URIAdapter.IMAGE);
        if (Constants.Scheme.LOCAL.equals(uri.getScheme())) {
            // Local drawables load synchronously and skip the adapter, so no load event fires for
            // them, and a missing drawable leaves the old picture in place.
            Drawable drawable = ImgURIUtil.getDrawableFromLoaclSrc(getContext(), uri);
            if (drawable != null) {
                getHostView().setImageDrawable(drawable);
            }
            return;
        }
        WXImageStrategy strategy = new WXImageStrategy();
        strategy.isClipping = true;
        // the app's image adapters take the border radius (weex px) from blurRadius and round the corners
        strategy.blurRadius = (int) getDomObject().getStyles().getBorderRadius();
        Object placeHolder = getDomObject().getAttrs().get("placeHolder");
        // Both spellings are accepted; placeHolder wins when both are set.
        if (placeHolder == null) {
            placeHolder = getDomObject().getAttrs().get("placeholder");
        }
        // An empty placeholder is ignored instead of being rewritten into a URL.
        if (placeHolder != null && !TextUtils.isEmpty(placeHolder.toString())) {
            strategy.placeHolder = getInstance().rewriteUri(Uri.parse(placeHolder.toString()), URIAdapter.IMAGE).toString();
        }
        strategy.setImageListener(new WXImageStrategy.ImageListener() {
            @Override
            public void onImageFinish(String url, ImageView imageView, boolean result, Map extra) {
                // Without a registered load event the result is dropped, but the image still
                // shows.
                if (!containsEvent(Constants.Event.LOAD)) {
                    return;
                }
                Map<String, Object> size = new HashMap<>(2);
                // A failed load or missing view reports 0 x 0; otherwise the drawable's intrinsic
                // size is used, e.g. 200 wide and 100 high gives naturalWidth 200 and
                // naturalHeight 100.
                Drawable drawable = imageView == null ? null : imageView.getDrawable();
                size.put("naturalWidth", drawable == null ? 0 : drawable.getIntrinsicWidth());
                size.put("naturalHeight", drawable == null ? 0 : drawable.getIntrinsicHeight());
                Map<String, Object> event = new HashMap<>();
                event.put("success", result);
                event.put("size", size);
                fireEvent(Constants.Event.LOAD, event);
            }
        });
        IWXImgLoaderAdapter adapter = getInstance().getImgLoaderAdapter();
        // With no adapter installed, a remote src is never loaded and no load event fires.
        if (adapter != null) {
            adapter.setImage(uri.toString(), getHostView(), getDomObject().getAttrs().getImageQuality(), strategy);
        }
    }

    /** Takes the placeholder as the picture when no src is given. */
    public static class Ceator implements ComponentCreator {
        @Override
        public WXComponent createInstance(WXSDKInstance instance, WXDomObject node, WXVContainer parent) {
            // An explicit src always wins; the placeholder is copied into the node's attributes
            // only when src is absent, so the src setter later sees it as src.
            if (!node.getAttrs().containsKey("src") && node.getAttrs().containsKey("placeHolder")) {
                node.getAttrs().put("src", node.getAttrs().get("placeHolder").toString());
            }
            return new TSLImage(instance, node, parent);
        }
    }
}
