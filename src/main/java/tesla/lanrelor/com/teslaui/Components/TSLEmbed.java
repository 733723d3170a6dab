/*
 * Renders another Weex page inside this component's host FrameLayout through a nested
 * WXSDKInstance. An address arrives through the src property or renderNewURL; loading starts at
 * once when the component is already visible, otherwise on the next setVisibility("visible").
 * createInstance resolves the address to a remote URL or to a bundle picked by Bundle_confing's
 * mode, and the nested instance reports back through EmbedRenderListener, which puts the rendered
 * view into the host and passes errors to the replaceable OnNestedInstanceEventListener.
 * Visibility changes and the outer instance's appear/disappear are relayed to the nested page, and
 * destroy tears it down.
 */
package tesla.lanrelor.com.teslaui.Components;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.Component;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.NestedContainer;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXDiv;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.WXLogUtils;
import com.taobao.weex.utils.WXUtils;
import com.taobao.weex.utils.WXViewUtils;

import java.io.File;

import tesla.lanrelor.com.teslaui.Modules.RenderUtil;
import tesla.lanrelor.com.teslaui.R;
import tesla.lanrelor.com.teslaui.util.Bundle_confing;
import tesla.lanrelor.com.teslaui.util.FileUtil;
import tesla.ucmed.com.teslaui.util.SimpleCrypto;

@Component(lazyload = false)
public class TSLEmbed extends WXDiv implements WXSDKInstance.OnInstanceVisibleListener,NestedContainer {
    /**
     * Error-code prefix that FailToH5Listener tests before it swaps in a WebView.
     */
    private static final String CIRCLE="1|";
    /**
     * Attribute whose value, in its toString form, registers this component with an EmbedManager
     * instance so the host can look it up.
     */
    public static final String ITEM_ID = "itemId";
    /**
     * Size of the network-error image, scaled once through WXViewUtils.getRealPxByWidth when the
     * class loads.
     */
    private static final int ERROR_IMG_WIDTH = (int) WXViewUtils.getRealPxByWidth(270);
    private static final int ERROR_IMG_HEIGHT = (int) WXViewUtils.getRealPxByWidth(260);

    /**
     * Address last given through setSrc; reload uses it, while renderNewURL changes only src.
     */
    private String originUrl;
    private String src;
    /**
     * Latest visibility seen by setVisibility, starting true; onAppear and onDisappear do nothing
     * while it is false.
     */
    private boolean mIsVisible = true;
    /**
     * Current nested page; null before the first load and after setSrc or destroy.
     */
    private WXSDKInstance mNestedInstance;
    /**
     * One render listener serves every nested instance this component creates; its mEventListener
     * starts as a ClickToReloadListener.
     */
    private EmbedRenderListener mListener=new EmbedRenderListener(this);
    public TSLEmbed(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
        // Registration happens only when the owning instance implements EmbedManager and the
        // itemId attribute is present.
        if(instance instanceof  EmbedManager){
            Object id=dom.getAttrs().get(ITEM_ID);
            if(id!=null)
                ((EmbedManager)instance).putEmbed(id.toString(),this);
        }
    }



    /**
     * Use #{{@link TSLEmbed(WXSDKInstance, WXDomObject, WXVContainer)}}
     */
    @Deprecated
    public TSLEmbed(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, String instanceId, boolean isLazy) {
        this(instance, dom, parent);
    }

    /**
     * Takes effect from the next load; with null, loadInstance and createInstance skip every
     * callback and errors are dropped.
     */
    @Override
    public void setOnNestEventListener(OnNestedInstanceEventListener wxNestedInstanceEventListener) {
        mListener.mEventListener = wxNestedInstanceEventListener;
    }

    /**
     * Nested pages draw directly into the host FrameLayout.
     */
    @Override
    public ViewGroup getViewContainer() {
        return getHostView();
    }
    @Override
    protected boolean setProperty(String key, Object param) {
        // A src that cannot be read as a string is ignored but still reported as handled, so the
        // superclass never receives it.
        switch (key) {
            case "src":{
                String src=WXUtils.getString(param,null);
                if(src!=null){
                    setSrc(src);
                }
                return true;
            }
            default:
                return super.setProperty(key, param);
        }
    }

    /**
     * Changes src but not originUrl, so a later reload returns to the address set through setSrc;
     * loads at once whatever the visibility.
     */
    @Override
    public void renderNewURL(String url) {
        src = url;
        loadInstance();
    }

    /**
     * Loads originUrl again into a new nested instance (not into this component's own instance,
     * whose page it would replace).
     */
    @Override
    public void reload() {
        setSrc(originUrl);
    }
    public String getOriginUrl() {
        return originUrl;
    }

    public void setOriginUrl(String originUrl) {
        this.originUrl = originUrl;
    }
    /**
     * When the component is not visible, mNestedInstance stays null after this, which is what lets
     * the next setVisibility("visible") start the load.
     */
    @WXComponentProp(name = "src")
    public void setSrc(String src) {
        this.originUrl = src;
        this.src = src;
        if (mNestedInstance != null) {
            mNestedInstance.destroy();
            mNestedInstance = null;
        }
        //如果获取到url时已经可见，无需等待visibility更新，直接开始加载
        if(TextUtils.equals(getVisibility(), "visible")){
            loadInstance();
        }
    }

    public String getSrc() {
        return src;
    }

    /**
     * Package-private so the error image's click handler can retry with the same src. With the
     * default ClickToReloadListener onPreCreate returns true, so onCreated is not called.
     */
    void loadInstance(){
        // The old nested instance goes first, so two never render into the same host.
        if (mNestedInstance != null) {
            mNestedInstance.destroy();
        }
        mNestedInstance=createInstance();
        if(mListener!=null&&mListener.mEventListener!=null){
            // onPreCreate returning false means the listener renders the content itself
            if(!mListener.mEventListener.onPreCreate(this,src)){
                mListener.mEventListener.onCreated(this,mNestedInstance);
            }
        }

    }

    private WXSDKInstance createInstance() {

        // Each call makes a fresh child of the outer instance and registers this component for the
        // outer instance's visibility callbacks.
        final WXSDKInstance instance = getInstance().createNestedInstance(this);
        getInstance().addOnInstanceVisibleListener(this);
        instance.registerRenderListener(mListener);
        // transformUrl may rewrite the address (the default returns it unchanged), while
        // onPreCreate receives the untransformed src.
        String targetSrc = this.src;
        if (mListener != null && mListener.mEventListener != null) {
            targetSrc = mListener.mEventListener.transformUrl(this.src);
            boolean interceptCreate = mListener.mEventListener.onPreCreate(this, this.src);
            // A false answer stops here before any rendering, and the caller stores null.
            if (!interceptCreate) {
                return null;
            }
        }
            // A null or empty address is reported as an exception instead of rendered; the default
            // listener reacts only to wx_network_error, so nothing is shown.
            if (TextUtils.isEmpty(targetSrc)) {
                //sub component src undefined interupted or error, exit render process
                mListener.onException(instance, "wx_user_intercept_error", "degradeToH5");
            } else {
                // Names are turned into bundle names, e.g. "pages/home" becomes "pages/home.js";
                // one already ending in .js is kept.
                if (!targetSrc.endsWith(".js"))
                    targetSrc = targetSrc + ".js";
                // Render width and height are the host's layout params as they stand at load time.
                ViewGroup.LayoutParams lp = getHostView().getLayoutParams();

            // Anything starting with http, https included, is fetched directly; other names go
            // through the bundle mode reported by Bundle_confing.
            if (targetSrc.startsWith("http")) {
                RenderUtil.RenderByUrl(targetSrc, lp.width, lp.height,instance);
            } else {
                switch (Bundle_confing.getUse_bundle()) {
                    // web_bundle maps the name to a remote address through
                    // Bundle_confing.getWeb_js.
                    case "web_bundle":
                        RenderUtil.RenderByUrl(Bundle_confing.getWeb_js(targetSrc), lp.width, lp.height,instance);
                        break;
                    // context_bundle prefers a file at the context path and falls back to the
                    // asset copy; either source is passed through SimpleCrypto.config_dectypt
                    // before rendering.
                    case "context_bundle":
                        File file=new File(Bundle_confing.getContext_url_js(targetSrc));
                        if(file.exists()){
                            RenderUtil.Render(SimpleCrypto.config_dectypt(FileUtil.loadFile(Bundle_confing.getContext_url_js(targetSrc), getContext())), lp.width, lp.height,instance);

                        }else{
                            RenderUtil.Render(SimpleCrypto.config_dectypt(FileUtil.loadAsset(Bundle_confing.getAssets_js(targetSrc), getContext())), lp.width, lp.height,instance);

                        }
                        break;
                    case "assets_bundle":
                        RenderUtil.Render(SimpleCrypto.config_dectypt(FileUtil.loadAsset(Bundle_confing.getAssets_js(targetSrc), getContext())), lp.width, lp.height,instance);
                        break;

                    // An unknown mode renders nothing, yet the instance is still returned and
                    // stored.
                    default:
                        break;
                }
            }

        }
        return instance;
    }

    /**
     * Visible with a src and no nested page starts the first load; visible with one resumes it;
     * hidden with one pauses it; visible with an empty src does nothing.
     */
    @Override
    public void setVisibility(String visibility) {
        super.setVisibility(visibility);
        boolean isVisible = TextUtils.equals(visibility, "visible");
        if (!TextUtils.isEmpty(src) && isVisible ) {
            //如果mNestedInstance为null，说明src已获取，但从未加载过（加载过程中第一次调用？），直接开始加载，否则恢复appear状态
            if(mNestedInstance == null){
                loadInstance();
            }else {
                //hidden to visible
                mNestedInstance.onViewAppear();
            }
        }
        if (!isVisible && mNestedInstance != null) {
            //visible到hidden，触发disappear
            mNestedInstance.onViewDisappear();
        }
        // Stored after the checks above so the outer appear/disappear relays follow the latest
        // state.
        mIsVisible = isVisible;
    }

    /**
     * Clearing src means becoming visible again cannot start a load until a new src is set.
     */
    @Override
    public void destroy() {
        super.destroy();
        if (mNestedInstance != null) {
            mNestedInstance.destroy();
            mNestedInstance = null;
        }
        src=null;
    }

    /**
     * Relays the outer instance's appear as a viewappear event on the nested root, only while
     * visible and once the nested root component exists.
     */
    @Override
    public void onAppear() {
        if (!mIsVisible || mNestedInstance == null) {
            return;
        }
        WXComponent rootComp = mNestedInstance.getRootComponent();
        if (rootComp != null) {
            mNestedInstance.fireEvent(rootComp.getRef(), "viewappear", null, null);
        }
    }

    /**
     * Counterpart of onAppear, firing viewdisappear under the same conditions.
     */
    @Override
    public void onDisappear() {
        if (!mIsVisible || mNestedInstance == null) {
            return;
        }
        WXComponent rootComp = mNestedInstance.getRootComponent();
        if (rootComp != null) {
            mNestedInstance.fireEvent(rootComp.getRef(), "viewdisappear", null, null);
        }
    }

    /**
     * Bridges nested-instance callbacks back to the owning component's host view and its event
     * listener.
     */
    static class EmbedRenderListener implements IWXRenderListener {

        TSLEmbed mComponent;
        OnNestedInstanceEventListener mEventListener;

        EmbedRenderListener(TSLEmbed component) {
            mComponent = component;
            mEventListener = new ClickToReloadListener();
        }

        @Override
        public void onViewCreated(WXSDKInstance instance, View view) {
            // Each newly rendered view replaces whatever the host showed, including an error image
            // or WebView left by an earlier failure.
            FrameLayout container = mComponent.getHostView();
            container.removeAllViews();
            container.addView(view);
        }

        @Override
        public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        }

        @Override
        public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
        }

        /**
         * Errors go only to mEventListener; with none set they are dropped.
         */
        @Override
        public void onException(WXSDKInstance instance, String errCode, String msg) {
            if (mEventListener != null) {
                mEventListener.onException(mComponent,errCode,msg);
            }
        }


    }

    /**
     * Default event listener: lets creation proceed, keeps addresses unchanged, and on
     * wx_network_error shows a centred error image that retries on tap; other codes are ignored.
     */
    public static class ClickToReloadListener implements OnNestedInstanceEventListener  {
        @Override
        public boolean onPreCreate(NestedContainer container, String src) {
            return true;
        }

        @Override
        public String transformUrl(String src) {
            return src;
        }

        @Override
        public void onCreated(NestedContainer container,WXSDKInstance instance) {

        }

        @Override
        public void onException(NestedContainer container, String errCode, String msg) {
            if(TextUtils.equals(errCode, "wx_network_error")){
                if(container instanceof TSLEmbed) {
                    final TSLEmbed embed = (TSLEmbed) container;

                    final ImageView view = new ImageView(embed.getContext());
                    view.setImageResource(R.drawable.error);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ERROR_IMG_WIDTH, ERROR_IMG_HEIGHT);
                    params.gravity = Gravity.CENTER;
                    view.setLayoutParams(params);
                    view.setScaleType(ImageView.ScaleType.FIT_XY);
                    view.setAdjustViewBounds(true);
                    // The handler removes itself and disables the image first, so repeated taps
                    // during a retry start only one load.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reports the tap to the crash-trail agent before handling it.
                            CrashTrail.getInstance().onClickEventEnter(v, TSLEmbed.class);
                            view.setOnClickListener(null);
                            view.setEnabled(false);
                            // The error image stays until the new page's view replaces it in
                            // onViewCreated.
                            embed.loadInstance();
                        }
                    });

                    FrameLayout hostView= embed.getHostView();
                    hostView.removeAllViews();
                    hostView.addView(view);

                    WXLogUtils.e("WXEmbed", "NetWork failure :" + errCode + ",\n error message :" + msg);
                }
            }
        }
    }
    /**
     * For error codes starting with CIRCLE, replaces the embed's content with a full-size WebView;
     * any other code, or a container that is not a TSLEmbed, falls back to the click-to-reload
     * image.
     */
    public static class FailToH5Listener extends ClickToReloadListener {
        @SuppressLint("SetJavaScriptEnabled")
        @Override
        public void onException(NestedContainer container, String errCode, String msg) {
            if(errCode!=null&&container instanceof TSLEmbed&&errCode.startsWith(CIRCLE)){
                final ViewGroup parent = container.getViewContainer();
                final WebView view = new WebView(parent.getContext());
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                final WebSettings settings = view.getSettings();
                settings.setJavaScriptEnabled(true);
                // JavaScript is enabled for the loaded page while password saving is turned off.
                settings.setSavePassword(false);

                parent.removeAllViews();
                parent.addView(view);

                // Loads src as stored, without the .js suffix that createInstance adds only to its
                // local copy.
                view.loadUrl(((TSLEmbed)container).src);
            }else{
                super.onException(container, errCode, msg);
            }
        }
    }


    /**
     * Implemented by an outer WXSDKInstance to find embeds by their itemId; the TSLEmbed
     * constructor fills it.
     */
    public interface EmbedManager {
        void putEmbed(String id, TSLEmbed embed);

        TSLEmbed getEmbed(String id);
    }
}
