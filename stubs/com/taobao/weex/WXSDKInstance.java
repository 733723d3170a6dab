// Stand-in for the Weex SDK (com.taobao.weex.WXSDKInstance): one page; renders a JSON DOM tree into components and talks to the page's JS side.
package com.taobao.weex;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.adapter.URIAdapter;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.SimpleComponentHolder;
import com.taobao.weex.ui.component.NestedContainer;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.WXLogUtils;
import com.taobao.weex.utils.WXViewUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class WXSDKInstance {
    /** The page's JS side: receives what native hands to JS (callback results and fired events). */
    public interface JSListener {
        /** A JSCallback with this id was invoked; keepAlive is true for invokeAndKeepAlive. */
        void onCallback(String callbackId, Object data, boolean keepAlive);

        /** An event fired on the node ref (ref is null for a global event). */
        void onEvent(String ref, String type, Map<String, Object> params, Map<String, Object> domChanges);
    }

    public interface OnInstanceVisibleListener {
        void onAppear();

        void onDisappear();
    }

    private static final AtomicInteger sIds = new AtomicInteger(1);

    private final String mInstanceId = String.valueOf(sIds.getAndIncrement());
    private final Context mContext;
    private IWXRenderListener mRenderListener;
    private JSListener mJSListener;
    private final Map<String, WXModule> mModules = new HashMap<>();
    private final List<WXComponent> mComponents = new ArrayList<>();
    private final List<OnInstanceVisibleListener> mVisibleListeners = new ArrayList<>();
    private WXComponent mRootComponent;
    private String mBundleUrl;
    private String mTemplate;
    private boolean mDestroyed;

    public WXSDKInstance(Context context) {
        mContext = context;
        WXSDKManager.getInstance().addInstance(this);
    }

    public String getInstanceId() {
        return mInstanceId;
    }

    public Context getContext() {
        return mContext;
    }

    public void registerRenderListener(IWXRenderListener listener) {
        mRenderListener = listener;
    }

    public void setJSListener(JSListener listener) {
        mJSListener = listener;
    }

    public JSListener getJSListener() {
        return mJSListener;
    }

    public int getViewPortWidth() {
        // Always the default viewport width in this stub, whereas Weex keeps a per-instance width
        // that setInstanceViewPortWidth changes.
        return WXViewUtils.DEFAULT_VIEWPORT_WIDTH;
    }

    public IWXImgLoaderAdapter getImgLoaderAdapter() {
        return WXSDKManager.getInstance().getIWXImgLoaderAdapter();
    }

    public URIAdapter getURIAdapter() {
        return WXSDKManager.getInstance().getURIAdapter();
    }

    public Uri rewriteUri(Uri uri, String type) {
        URIAdapter adapter = getURIAdapter();
        return adapter == null ? uri : adapter.rewrite(this, type, uri);
    }

    public WXComponent getRootComponent() {
        return mRootComponent;
    }

    public boolean isDestroy() {
        return mDestroyed;
    }

    public WXSDKInstance createNestedInstance(NestedContainer container) {
        return new WXSDKInstance(mContext);
    }

    // ---- render ----

    public void render(String template) {
        render("default", template, null, null, WXRenderStrategy.APPEND_ASYNC);
    }

    public void render(String template, int width, int height) {
        render("default", template, null, null, width, height, WXRenderStrategy.APPEND_ASYNC);
    }

    public void render(String pageName, String template, Map<String, Object> options, String jsonInitData, WXRenderStrategy flag) {
        render(pageName, template, options, jsonInitData, -1, -1, flag);
    }

    /**
     * Renders template, a JSON DOM tree {"type","ref","attr","style","event","children"}, on the calling thread:
     * creates each component by type from the registry, sets its props (then updateExtra), builds its view, adds its children,
     * then calls onViewCreated and onRenderSuccess on the render listener (onException on an error).
     */
    public void render(String pageName, String template, Map<String, Object> options, String jsonInitData, int width, int height, WXRenderStrategy flag) {
        // options, jsonInitData and flag are not read here. In Weex the template is a JS bundle
        // that the JS framework runs on its own thread, and the init data is passed to it.
        mTemplate = template;
        if (mBundleUrl == null) {
            mBundleUrl = pageName;
        }
        WXComponent root;
        try {
            JSONObject tree = template == null ? null : JSON.parseObject(template);
            if (tree == null) {
                throw new IllegalArgumentException("empty page");
            }
            destroyComponents();
            root = createComponent(WXDomObject.parse(tree), null);
        } catch (RuntimeException e) {
            WXLogUtils.e("render " + pageName, e);
            if (mRenderListener != null) {
                mRenderListener.onException(this, "wx_render_error", String.valueOf(e.getMessage()));
            }
            return;
        }
        mRootComponent = root;
        View view = root.getHostView();
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new ViewGroup.LayoutParams(width > 0 ? width : ViewGroup.LayoutParams.MATCH_PARENT,
                    height > 0 ? height : ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (mRenderListener != null) {
            mRenderListener.onViewCreated(this, view);
            mRenderListener.onRenderSuccess(this, width, height);
        }
    }

    public void renderByUrl(String pageName, String url, Map<String, Object> options, String jsonInitData, WXRenderStrategy flag) {
        renderByUrl(pageName, url, options, jsonInitData, -1, -1, flag);
    }

    /** Fetches the page at url on a background thread, then renders it on the main thread; a fetch error goes to onException. */
    public void renderByUrl(final String pageName, final String url, final Map<String, Object> options, final String jsonInitData,
                            final int width, final int height, final WXRenderStrategy flag) {
        mBundleUrl = url;
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String page = fetch(url);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!mDestroyed) {
                                render(pageName, page, options, jsonInitData, width, height, flag);
                            }
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mRenderListener != null) {
                                mRenderListener.onException(WXSDKInstance.this, "wx_network_error", String.valueOf(e.getMessage()));
                            }
                        }
                    });
                }
            }
        }, "weex-fetch").start();
    }

    private static String fetch(String url) throws Exception {
        // The page is fetched with URLConnection here, while Weex loads the bundle through the
        // IWXHttpAdapter set in InitConfig.
        URLConnection connection = new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        if (connection instanceof HttpURLConnection) {
            int code = ((HttpURLConnection) connection).getResponseCode();
            if (code < 200 || code >= 300) {
                ((HttpURLConnection) connection).disconnect();
                throw new java.io.IOException("HTTP " + code + " for " + url);
            }
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }

    /** Renders the last page again with the same listener. */
    public void refreshInstance(String jsonData) {
        // This stub renders the stored template again and leaves jsonData unused. Weex instead
        // sends the new data to the page's JS through the bridge.
        if (mTemplate != null) {
            render(mBundleUrl, mTemplate, null, jsonData, WXRenderStrategy.APPEND_ASYNC);
        }
    }

    private WXComponent createComponent(WXDomObject node, WXVContainer parent) {
        Object registered = WXSDKEngine.getComponent(node.getType());
        if (registered == null) {
            throw new IllegalArgumentException("unknown component type: " + node.getType());
        }
        SimpleComponentHolder holder = registered instanceof SimpleComponentHolder
                ? (SimpleComponentHolder) registered
                : new SimpleComponentHolder((Class<? extends WXComponent>) registered);
        WXComponent component;
        try {
            component = holder.createInstance(this, node, parent);
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot create component " + node.getType() + ": " + e, e);
        }
        mComponents.add(component);
        WXSDKManager.getInstance().getWXRenderManager().registerComponent(mInstanceId, node.getRef(), component);
        component.createView();
        if (parent != null) {
            // the child's view exists when the container takes the child; a container that placed
            // the view itself (or refused the child) gets no addSubView for it; as in Weex, the
            // layout is set once the view is in its container
            parent.addChild(component);
            int index = parent.indexOf(component);
            if (index >= 0 && component.getHostView().getParent() == null) {
                parent.addSubView(component.getHostView(), index);
            }
            component.applyLayout();
        }
        component.updateProperties(node.getAttrs());
        component.updateProperties(node.getStyles());
        component.updateExtra(null);
        for (String event : new ArrayList<>(node.getEvents())) {
            component.addEvent(event);
        }
        if (component instanceof WXVContainer) {
            for (int i = 0; i < node.childCount(); i++) {
                createComponent(node.getChild(i), (WXVContainer) component);
            }
        }
        return component;
    }

    private void destroyComponents() {
        for (WXComponent component : new ArrayList<>(mComponents)) {
            component.destroy();
        }
        mComponents.clear();
        mRootComponent = null;
        WXSDKManager.getInstance().getWXRenderManager().removeInstance(mInstanceId);
    }

    // ---- modules ----

    /** The one module object of this instance registered under name, with mWXSDKInstance set. */
    public WXModule getModule(String name, Class<? extends WXModule> moduleClass) {
        synchronized (mModules) {
            WXModule module = mModules.get(name);
            if (module == null || module.getClass() != moduleClass) {
                try {
                    module = moduleClass.getDeclaredConstructor().newInstance();
                } catch (Exception e) {
                    throw new IllegalStateException("cannot create module " + name, e);
                }
                module.mWXSDKInstance = this;
                mModules.put(name, module);
            }
            return module;
        }
    }

    // ---- the JS side ----

    public void deliverCallback(String callbackId, Object data, boolean keepAlive) {
        if (mJSListener != null) {
            mJSListener.onCallback(callbackId, data, keepAlive);
        }
    }

    public void deliverEvent(String ref, String type, Map<String, Object> params, Map<String, Object> domChanges) {
        if (mJSListener != null) {
            mJSListener.onEvent(ref, type, params, domChanges);
        }
    }

    public void fireEvent(String ref, String type) {
        fireEvent(ref, type, null, null);
    }

    public void fireEvent(String ref, String type, Map<String, Object> data) {
        fireEvent(ref, type, data, null);
    }

    public void fireEvent(String ref, String type, Map<String, Object> data, Map<String, Object> domChanges) {
        WXSDKManager.getInstance().fireEvent(mInstanceId, ref, type, data, domChanges);
    }

    /** A global event (e.g. "AppdidLaunch"): reaches the JS side as onEvent with ref null. */
    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
        deliverEvent(null, eventName, params, null);
    }

    // ---- visibility and activity life cycle ----

    public void addOnInstanceVisibleListener(OnInstanceVisibleListener listener) {
        mVisibleListeners.add(listener);
    }

    public void onViewAppear() {
        for (OnInstanceVisibleListener listener : new ArrayList<>(mVisibleListeners)) {
            listener.onAppear();
        }
    }

    public void onViewDisappear() {
        for (OnInstanceVisibleListener listener : new ArrayList<>(mVisibleListeners)) {
            listener.onDisappear();
        }
    }

    /**
     * Empty here, as are onActivityStart and onActivityStop, while in Weex these calls reach the
     * instance's modules and components.
     */
    public void onActivityCreate() {
    }

    public void onActivityStart() {
    }

    public void onActivityResume() {
        // Only components get this call here. Weex also passes it to the instance's modules.
        for (WXComponent component : new ArrayList<>(mComponents)) {
            component.onActivityResume();
        }
        onViewAppear();
    }

    public void onActivityPause() {
        // Components and modules get no onActivityPause here, unlike in Weex.
        onViewDisappear();
    }

    public void onActivityStop() {
    }

    public void onActivityDestroy() {
        destroy();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Modules get no onActivityResult in this stub, while Weex passes it to the instance's
        // modules too.
        for (WXComponent component : new ArrayList<>(mComponents)) {
            component.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void destroy() {
        if (mDestroyed) {
            return;
        }
        destroyComponents();
        mModules.clear();
        mVisibleListeners.clear();
        mDestroyed = true;
        WXSDKManager.getInstance().removeInstance(mInstanceId);
    }
}
