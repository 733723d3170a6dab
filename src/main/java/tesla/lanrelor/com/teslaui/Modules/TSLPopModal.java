/*
 * Shows another Weex page as a dimmed popup anchored under a component of the calling page, and
 * relays results from that popup back to the caller. The caller's pop stores the JS callback, then
 * createInstance builds a NestedInstance, picks where the script comes from, and renders it. When
 * the nested view is created, the listener puts it in a reused PopupWindow under the component and
 * dims the window. Inside the popup page the same module runs on a NestedInstance, so close and
 * returndata forward to the father instance's dismiss and callback, which reach the stored
 * callback.
 */
package tesla.lanrelor.com.teslaui.Modules;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONArray;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.ui.component.NestedContainer;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.utils.WXLogUtils;

import java.io.File;
import java.util.Map;

import tesla.lanrelor.com.teslaui.util.Bundle_confing;
import tesla.lanrelor.com.teslaui.util.FileUtil;
import tesla.ucmed.com.teslaui.util.SimpleCrypto;

public class TSLPopModal extends WXModule implements NestedContainer {

    /**
     * Anchor component found by reference in the last pop; the popup is shown below its host view,
     * and nothing is shown while it is null.
     */
    WXComponent mComponent;
    /**
     * Created on the first view creation and reused by later pops.
     */
    PopupWindow mPopupWindow;

    private String src;
    private String animation;
    private String alertdata;

    /**
     * Nested instance of the popup being rendered or shown; replaced by each pop that has a "src".
     */
    private NestedInstance mNestedInstance;

    /**
     * Callback from the last pop, shared by dismiss (invoked once, then cleared) and callback
     * (kept alive for repeated use).
     */
    private JSCallback jsCallback;


    @SuppressWarnings("WeakerAccess")
    @JSMethod(uiThread = true)
    public void pop(Map<String, Object> options, String reference,JSCallback jsCallback) {

        mComponent = WXSDKManager.getInstance().getWXRenderManager().getWXComponent(mWXSDKInstance.getInstanceId(), reference);
        this.jsCallback=jsCallback;
        // Without a "src" option nothing is rendered, yet the anchor and callback above have
        // already been replaced.
        if(options.containsKey("src")){
            src = (String) options.get("src");
            // String.valueOf turns a missing "data" into the text "null", which is then handed to
            // the popup page as its init data.
            alertdata=String.valueOf(options.get("data"));
            createInstance();
        }

    }

    @JSMethod
    public void close(Map<String,Object> resultdata){
        // Must be called from inside the popup page: the instance is cast to NestedInstance so the
        // call can be routed to the father instance's dismiss, with the result map as its single
        // argument.
        JSONArray params=new JSONArray();
        params.add(resultdata);
        WXSDKManager.getInstance().getWXBridgeManager().callModuleMethod(((NestedInstance) mWXSDKInstance).getFatherInstance().getInstanceId(),"TSLPopModal","dismiss",params);

    }
    @JSMethod(uiThread = true)
    public void dismiss(Map<String,Object> resultdata){
        // Dismissing fires the listener set in onViewCreated, which restores full window alpha.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        if(jsCallback!=null){
            jsCallback.invoke(resultdata);
        }
        // Clearing makes the callback single-use, so a later close or returndata without a new pop
        // reaches nobody.
        jsCallback=null;
    }
    @JSMethod(uiThread = false)
    public void callback(Map<String,Object> resultdata){
        if(jsCallback!=null){
            // invokeAndKeepAlive lets the popup report several results through returndata before
            // it is closed.
            jsCallback.invokeAndKeepAlive(resultdata);
        }

    }
    @JSMethod
    public void returndata(Map<String,Object> resultdata){
        JSONArray params=new JSONArray();
        params.add(resultdata);
        // Same routing as close, but to callback, so the popup stays open.
        WXSDKManager.getInstance().getWXBridgeManager().callModuleMethod(((NestedInstance) mWXSDKInstance).getFatherInstance().getInstanceId(),"TSLPopModal","callback",params);

    }



    /**
     * 设置窗口背景透明度。
     *
     * @param bgAlpha 0.0-1.0
     */
    final void backgroundAlpha(float bgAlpha) {
        // The instance context must be an Activity; alpha applies to the whole window, so 0.4 dims
        // everything behind the popup.
        WindowManager.LayoutParams lp = ((Activity) mWXSDKInstance.getContext()).getWindow().getAttributes();
        lp.alpha = bgAlpha;
        ((Activity) mWXSDKInstance.getContext()).getWindow().setAttributes(lp);
    }

    private WXSDKInstance createInstance() {
        // The popup page of an earlier pop is destroyed before a new one replaces it.
        if (mNestedInstance != null) {
            mNestedInstance.destroy();
        }
        mNestedInstance = new NestedInstance(mWXSDKInstance);
        mNestedInstance.registerRenderListener(new IWXRenderListener() {
            @Override
            public void onViewCreated(WXSDKInstance instance, View view) {
                if (mComponent != null) {
                    if (mPopupWindow == null) {
                        mPopupWindow = new PopupWindow(mWXSDKInstance.getContext());
                    }
                    //关闭时恢复背景透明度
                    mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                        @Override
                        public void onDismiss() {
                            backgroundAlpha(1f);
                        }
                    });
                    // WRAP_CONTENT sizes the popup to the rendered page, and outside touches are
                    // allowed to dismiss it.
                    mPopupWindow.setContentView(view);
                    mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                    mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);


                    mPopupWindow.setOutsideTouchable(true);
                    mPopupWindow.showAsDropDown(mComponent.getHostView());
                    backgroundAlpha(0.4f);

                }
            }

            @Override
            public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
                WXLogUtils.d("RenderSuccess");
            }

            @Override
            public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
                WXLogUtils.d("RefreshSuccess");
            }

            @Override
            public void onException(WXSDKInstance instance, String errCode, String msg) {
                WXLogUtils.d(msg);
            }
        });

        // A missing extension is appended, so "pages/alert" becomes "pages/alert.js"; a source
        // already ending in ".js" is kept.
        String page = src;
        if(!src.endsWith(".js")){
            page=src+".js";
        }
        // Any source starting with "http", including https, is loaded directly. It ignores the
        // bundle mode and gets alertdata like the others.
        if (page.startsWith("http")) {
                AlertRenderByUrl(page,null,alertdata);
        } else {
            // The bundle mode selects the source; a mode other than these three renders nothing,
            // so no popup appears.
            switch (Bundle_confing.getUse_bundle()){
                case "assets_bundle":
                    // For local bundles the loaded file text, passed through
                    // SimpleCrypto.config_dectypt, is what AlertRender receives, not a URL.
                    AlertRender(SimpleCrypto.config_dectypt(FileUtil.loadAsset(Bundle_confing.getAssets_js(page),
                            mWXSDKInstance.getContext())),null,alertdata);
                    break;
                case "context_bundle":
                    // Falls back to the asset copy when no file exists at the context path.
                    if(new File(Bundle_confing.getContext_url_js(page)).exists()){
                        AlertRender(SimpleCrypto.config_dectypt(FileUtil.loadFile(Bundle_confing.getContext_url_js(page),mWXSDKInstance.getContext())),null,alertdata);
                    }else{
                        AlertRender(SimpleCrypto.config_dectypt(FileUtil.loadAsset(Bundle_confing.getAssets_js(page),
                                mWXSDKInstance.getContext())),null,alertdata);
                    }
                    break;
                case "web_bundle":
                    AlertRenderByUrl(Bundle_confing.getWeb_js(page),null,alertdata);
                    break;
            }
        }


        return mNestedInstance;
    }


    private void AlertRenderByUrl(String url) {
        AlertRenderByUrl(url,null,null);
    }
    /**
     * Renders from a URL with page name "default" and alertdata as init data, asynchronously; the
     * popup appears only once onViewCreated runs.
     */
    private void AlertRenderByUrl(String url,Map<String, Object> renderOptions,String alertdata) {
        mNestedInstance.renderByUrl(
                "default", url, renderOptions, alertdata, WXRenderStrategy.APPEND_ASYNC);
    }

    private void AlertRender(String url) {
        AlertRender(url,null,null);
    }
    /**
     * Like AlertRenderByUrl, but the first argument is script content, so it goes to render
     * instead of renderByUrl.
     */
    private void AlertRender(String url,Map<String, Object> renderOptions,String alertdata) {
        mNestedInstance.render(
                "default", url, renderOptions, alertdata, WXRenderStrategy.APPEND_ASYNC);
    }

    @Override
    public void setOnNestEventListener(OnNestedInstanceEventListener l) {

    }

    @Override
    public ViewGroup getViewContainer() {
        return null;
    }


    @Override
    public void reload() {

    }

    @Override
    public void renderNewURL(String url) {

    }
}
