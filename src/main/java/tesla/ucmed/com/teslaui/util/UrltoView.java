/*
 * Renders a Weex page from a URL into a plain FrameLayout by acting as the NestedContainer for a
 * nested WXSDKInstance. Start must run first: it stores the URL and the parent instance, creates
 * the host layout that createInstance reads for its size, and then loads. The nested instance
 * renders asynchronously, and its listener puts the rendered view into the host that
 * getViewContainer returns.
 */
package tesla.ucmed.com.teslaui.util;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.ui.component.NestedContainer;
import com.taobao.weex.ui.component.WXEmbed;

public class UrltoView implements NestedContainer {
    /**
     * 将ＵＲＬ加载成View
     */

    private String src;
    private FrameLayout hostView;
    private EmbedRenderListener mListener;
    private WXSDKInstance mInstance;
    private WXSDKInstance mNestedInstance;


    public void Start(String src, WXSDKInstance instance) {
        this.src = src;
        this.mInstance = instance;
        // hostView has to exist before loadInstance runs, because createInstance reads the render
        // width and height from its layout params.
        hostView = new FrameLayout(instance.getContext());
        hostView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mListener = new EmbedRenderListener(null);
        loadInstance();
    }


    void loadInstance() {
        mNestedInstance = createInstance();
        // onPreCreate is asked again here, and onCreated is reported with whatever createInstance
        // returned only when it answers false.
        if (mListener != null && mListener.mEventListener != null) {
            if (mListener.mEventListener.onPreCreate(UrltoView.this, src)) {
            } else {
                mListener.mEventListener.onCreated(UrltoView.this, mNestedInstance);
            }
        }
    }

    private WXSDKInstance createInstance() {
        WXSDKInstance instance = mInstance.createNestedInstance(this);
        instance.registerRenderListener(mListener);

        String url = src;
        if (mListener != null && mListener.mEventListener != null) {
            // The event listener may rewrite the URL before rendering, and an empty result is sent
            // to its onException as an intercept error.
            url = mListener.mEventListener.transformUrl(src);

            // A false answer skips rendering entirely and leaves mNestedInstance null.
            if (!mListener.mEventListener.onPreCreate(UrltoView.this, src)) {
                return null;
            }
        }
        if (TextUtils.isEmpty(url)) {
            mListener.mEventListener.onException(UrltoView.this, "wx_user_intercept_error", "degradeToH5");
        } else {
            ViewGroup.LayoutParams rawLayoutParam = hostView.getLayoutParams();
            // Both sizes are the MATCH_PARENT value set in Start. Rendering is asynchronous, so
            // the view is not ready when this returns and arrives later through onViewCreated.
            instance.renderByUrl("default", url, null, null, rawLayoutParam.width, rawLayoutParam.height, WXRenderStrategy.APPEND_ASYNC);
        }

        return instance;
    }

    class EmbedRenderListener implements IWXRenderListener {
        /**
         * Defaults to Weex's click-to-reload listener, which provides the transformUrl,
         * onPreCreate, onCreated and onException calls used above.
         */
        NestedContainer.OnNestedInstanceEventListener mEventListener = new WXEmbed.ClickToReloadListener();

        EmbedRenderListener(WXEmbed embed) {
        }

        @Override
        public void onViewCreated(WXSDKInstance instance, View view) {
            // Removes any earlier view first so the host holds only the latest rendered page.
            hostView.removeAllViews();
            hostView.addView(view);
        }

        @Override
        public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        }

        @Override
        public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
        }

        @Override
        public void onException(WXSDKInstance instance, String errCode, String msg) {
            if (mEventListener != null) {
            }
        }

    }

    @Override
    public ViewGroup getViewContainer() {
        // Stays null until Start has been called.
        return hostView;
    }

    @Override
    public void renderNewURL(String s) {

    }

    @Override
    public void reload() {

    }

    @Override
    public void setOnNestEventListener(OnNestedInstanceEventListener onNestEventListener) {

    }
}
