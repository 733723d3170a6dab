/*
 * Exposes a finger-drawing canvas to Weex. The host GraffitiView starts on a white bitmap of the
 * node's layout size and reports saves to a GraffitiSaveListener. That listener reads this
 * component's savepath and mGraffitiView fields directly. JS sets the target through the
 * "savepath" property or the save argument, and save then triggers the view's save. The result
 * arrives through the listener as "save_finish" or "save_error".
 */
package tesla.lanrelor.com.teslaui.Components.graffiti;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.hzw.graffiti.GraffitiView;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;


/**
 * 涂鸦组件
 */
public class Graffiti extends WXComponent<GraffitiView> {

    /**
     * When empty, the listener picks a timestamped file under DCIM/Graffiti. Otherwise it is
     * treated as a directory or a file path.
     */
    String savepath = "";
    GraffitiView mGraffitiView;

    public Graffiti(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
    }

    @Override
    protected GraffitiView initComponentHostView(@NonNull Context context) {
        // The bitmap uses the layout size truncated to int, at least 1 px each way, since
        // Bitmap.createBitmap throws on a zero width or height (e.g. before layout).
        float width = getDomObject().getLayoutWidth();
        float height = getDomObject().getLayoutHeight();
        mGraffitiView = new GraffitiView(context, getWhiteBmp(width, height), new GraffitiSaveListener(this));
        return mGraffitiView;
    }

    public Bitmap getWhiteBmp(float width, float height) {
        int widthUn = (int) (width);
        int heightUn = (int) (height);
        Bitmap newBmp = Bitmap.createBitmap(Math.max(widthUn, 1), Math.max(heightUn, 1), Bitmap.Config.ARGB_8888);
        newBmp.eraseColor(Color.WHITE);//填充整个Bitmap
        return newBmp;
    }

    @WXComponentProp(name = "savepath")
    public void setSavepath(@NonNull String str) {
        savepath = str;
    }

    @JSMethod
    public void save(String str) {
        // A null or empty argument keeps the path set by the "savepath" property.
        if (!TextUtils.isEmpty(str)) {
            savepath = str;
        }
        mGraffitiView.save();
    }

    @JSMethod
    public void clear() {
        mGraffitiView.clear();
    }


}
