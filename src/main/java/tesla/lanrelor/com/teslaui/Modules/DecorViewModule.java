/*
 * Shows a second Weex page as a nested instance whose root view is laid over the host Activity's
 * content with an entry animation. show stores the page source and height, then loadInstance
 * destroys any earlier nested instance and createInstance builds and renders a new one. The source
 * is fetched by URL or from a file, an asset or a web bundle, as Bundle_confing selects. Because
 * the module is the nested instance's render listener, onViewCreated receives the rendered view,
 * adds it to the Activity's content view and starts the animation. The JS callback is stored in
 * TSLContainerModule under the source string.
 */
package tesla.lanrelor.com.teslaui.Modules;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.bigkoo.pickerview.utils.PickerViewAnimateUtil;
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

public class DecorViewModule extends WXModule implements IWXRenderListener ,NestedContainer{

    /**
     * Found on the first onViewCreated and reused afterwards, so each later page is added to the
     * same content view.
     */
    private ViewGroup decorView;//Activity的根View
    private final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);//内容布局参数

    private Animation inAnim;//进入动画
    private Animation outAnim;//退出动画

    /**
     * Render width passed to every RenderUtil call; the height comes from the options given to
     * show.
     */
    private int width=750;
    private int gravity=Gravity.BOTTOM;
    private int height;

    private boolean showing;//是否显示中

    private String src;
    private WXSDKInstance mNestedInstance;

    /**
     * With uiThread = false this runs off the UI thread, and the view is added later in
     * onViewCreated.
     */
    @JSMethod(uiThread = false)
    public void show(Map<String, Object> options, JSCallback callback){
        if (options.containsKey("src")) {
            this.src = (String)options.get("src");
            // height must arrive as an integer, because the cast from Object accepts only an
            // Integer.
            this.height = (int)options.get("height");
            loadInstance();
        }
        // Called even when no "src" is given, in which case the callback is registered under the
        // source kept from the previous call, or null if there was none.
        registerNotify(src,callback);
    }

    public void registerNotify(String messageId, JSCallback callback){
        TSLContainerModule.registerNotify(messageId,callback);
    }

    public Animation getInAnimation(){
        // Animation resources are chosen from gravity, which stays BOTTOM because nothing in the
        // module changes it.
        int res= PickerViewAnimateUtil.getAnimationResource(this.gravity,true);
        return AnimationUtils.loadAnimation(mWXSDKInstance.getContext(),res);
    }

    public Animation getOutAnimation(){
        int res= PickerViewAnimateUtil.getAnimationResource(this.gravity,false);
        return AnimationUtils.loadAnimation(mWXSDKInstance.getContext(),res);
    }

    void loadInstance(){
        // The page shown before is destroyed before a new one replaces it.
        if (mNestedInstance != null) {
            mNestedInstance.destroy();
        }
        mNestedInstance = createInstance();
    }


    @Override
    public ViewGroup getViewContainer() {
        return null;
    }

    @Override
    public void setOnNestEventListener(OnNestedInstanceEventListener onNestEventListener) {

    }

    @Override
    public void reload() {

    }

    @Override
    public void renderNewURL(String url) {

    }



    /**
     * Also assigns the field itself, so the render listener and loadInstance both refer to the
     * same new instance.
     */
    private WXSDKInstance createInstance() {
        mNestedInstance = mWXSDKInstance.createNestedInstance(this);
        mNestedInstance.registerRenderListener(this);

        String use_src=src;
        // A source such as "pages/pop" becomes "pages/pop.js", while "pages/pop.js" is left as it
        // is.
        if(!src.endsWith(".js")){
            use_src+=".js";
        }

        // Any source starting with "http", https included, is rendered straight from its URL;
        // other sources go through the configured bundle mode.
        if(use_src.startsWith("http")){
            RenderUtil.RenderByUrl(use_src,width,height,mNestedInstance);
        }else{
            // A mode other than the three cases renders nothing, and the instance is returned
            // without content.
            switch (Bundle_confing.getUse_bundle()) {
                case "context_bundle":{
                    // The file's text is decrypted with SimpleCrypto.config_dectypt before
                    // rendering, and the assets branch does the same.
                    RenderUtil.Render(SimpleCrypto.config_dectypt(FileUtil.loadFile(Bundle_confing.getContext_url_js(use_src),mWXSDKInstance.getContext())),width,height,mNestedInstance);
                    break;
                }
                case "assets_bundle":{
                    RenderUtil.Render(SimpleCrypto.config_dectypt(FileUtil.loadAsset(Bundle_confing.getAssets_js(use_src),mWXSDKInstance.getContext())),width,height,mNestedInstance);
                    break;
                }
                case "web_bundle":{
                    RenderUtil.RenderByUrl(Bundle_confing.getWeb_js(use_src),width,height,mNestedInstance);
                }
            }
        }

        return mNestedInstance;
    }


    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        // The host context is cast to Activity here, so this module works only inside an Activity.
        if (this.decorView == null) {
            //获取Activity的内容根布局
            decorView = (ViewGroup) ((Activity)mWXSDKInstance.getContext()).getWindow().getDecorView().findViewById(android.R.id.content);
            view.setLayoutParams(params);
        }
        decorView.addView(view);
        // The animations are loaded only once, then reused for every page shown later.
        initAnim();
        showView(view);
    }


    protected void initAnim(){
        if (inAnim == null) {
            inAnim = this.getInAnimation();
            outAnim = this.getOutAnimation();
        }
    }

    public void showView(View view){
        showing = true;
        onAttached(view);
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


    private void onAttached(View view) {
        view.startAnimation(inAnim);
    }
}
