/*
 * Displays another Weex page inside an AlertDialog. show stores src, width and height and calls
 * loadInstance, which creates a nested instance with this module as container and render listener,
 * then starts rendering the page. When the nested instance delivers its root view, onViewCreated
 * wraps it in a centred layout and shows the dialog at the stored size. reload destroys the nested
 * instance and builds a fresh one, and registerNotify forwards to TSLContainerModule.
 */
package tesla.lanrelor.com.teslaui.Modules;

import android.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.component.NestedContainer;

import java.util.Map;

import tesla.lanrelor.com.teslaui.util.Bundle_confing;
import tesla.lanrelor.com.teslaui.util.FileUtil;
import tesla.ucmed.com.teslaui.util.SimpleCrypto;

public class TSLAlertViewModule extends WXModule implements IWXRenderListener,NestedContainer {
    private WXSDKInstance mNestedInstance;
    private AlertDialog alert;
    private int width;
    private int height;
    private String src;

    @JSMethod(uiThread = false)
    public void show(Map<String, Object> options) {
        if (options.containsKey("src")) {
            src=(String) options.get("src");
            width=(int) options.get("width");
            height=(int) options.get("height");

            loadInstance();
        }
    }

    @JSMethod(uiThread = false)
    public void registerNotify(String msgType, JSCallback callback){
        TSLContainerModule.registerNotify(msgType, callback);
    }

    void loadInstance() {
        // createInstance already stores the instance in the field; this assignment stores the same
        // object again.
        mNestedInstance = createInstance();
    }

    private WXSDKInstance createInstance() {
        mNestedInstance = this.mWXSDKInstance.createNestedInstance(this);
        mNestedInstance.registerRenderListener(this);
        String page = src;
        // Bare names get the extension, e.g. "alert" becomes "alert.js".
        if (!page.endsWith(".js")) {
            page  = page + ".js";
        }
        if (page.startsWith("http"))
            RenderUtil.RenderByUrl(page,width,height,mNestedInstance);
        else {
            switch (Bundle_confing.getUse_bundle()) {
                case "web_bundle":
                    RenderUtil.RenderByUrl(Bundle_confing.getWeb_js(page),width,height,mNestedInstance);
                    break;
                case "assets_bundle":
                    RenderUtil.Render(SimpleCrypto.config_dectypt(FileUtil.loadAsset(Bundle_confing.getAssets_js(page), this.mWXSDKInstance.getContext())),width,height,mNestedInstance);
                    break;
                case "context_bundle":
                    // Unlike RenderUtil.RenderFunction, this mode reads only the file path, with
                    // no fallback to the packaged asset.
                    RenderUtil.Render(SimpleCrypto.config_dectypt(FileUtil.loadFile(Bundle_confing.getContext_url_js(page), this.mWXSDKInstance.getContext())),width,height,mNestedInstance);
                    break;
            }
        }
        return mNestedInstance;
    }

    @Override
    public ViewGroup getViewContainer() {
        return null;
    }

    @Override
    public void setOnNestEventListener(OnNestedInstanceEventListener listener) {

    }

    @Override
    public void renderNewURL(String url) {

    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        // One dialog is created and reused; each new root view replaces its content.
        if(alert==null){
            alert = new AlertDialog.Builder(this.mWXSDKInstance.getContext()).create();
        }
        LinearLayout layout=new LinearLayout(this.mWXSDKInstance.getContext());
        layout.addView(view,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.setGravity(Gravity.CENTER);
        alert.setView(layout);
        alert.show();
        // Sizing is applied after show so it takes effect on the shown window; width and height
        // are the values passed to show.
        alert.getWindow().setLayout(width,height);
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {

    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {

    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {

    }

    @Override
    public void reload() {
        // The old instance is destroyed before a new one is created, so only one nested instance
        // is alive at a time.
        if (mNestedInstance != null){
            mNestedInstance.destroy();
            mNestedInstance = null;
        }
        loadInstance();
    }
}
