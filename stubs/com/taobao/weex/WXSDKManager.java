// Stand-in for the Weex SDK (com.taobao.weex.WXSDKManager): holds the bridge, the render manager, the adapters and the instances.
package com.taobao.weex;

import android.os.Handler;
import android.os.Looper;

import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.adapter.URIAdapter;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.ui.WXRenderManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WXSDKManager {
    private static final WXSDKManager sInstance = new WXSDKManager();
    private final WXRenderManager mRenderManager = new WXRenderManager();
    private final Map<String, WXSDKInstance> mInstances = new ConcurrentHashMap<>();
    private InitConfig mConfig = new InitConfig.Builder().build();

    public static WXSDKManager getInstance() {
        return sInstance;
    }

    void setInitConfig(InitConfig config) {
        mConfig = config != null ? config : new InitConfig.Builder().build();
    }

    public WXBridgeManager getWXBridgeManager() {
        return WXBridgeManager.getInstance();
    }

    public WXRenderManager getWXRenderManager() {
        return mRenderManager;
    }

    public IWXImgLoaderAdapter getIWXImgLoaderAdapter() {
        return mConfig.getImgAdapter();
    }

    public URIAdapter getURIAdapter() {
        return mConfig.getURIAdapter();
    }

    void addInstance(WXSDKInstance instance) {
        mInstances.put(instance.getInstanceId(), instance);
    }

    void removeInstance(String instanceId) {
        mInstances.remove(instanceId);
        mRenderManager.removeInstance(instanceId);
    }

    public WXSDKInstance getSDKInstance(String instanceId) {
        return instanceId == null ? null : mInstances.get(instanceId);
    }

    public void postOnUiThread(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }

    /** Delivers an event fired on the node ref to the instance's JS side. */
    public void fireEvent(String instanceId, String ref, String type, Map<String, Object> params) {
        fireEvent(instanceId, ref, type, params, null);
    }

    public void fireEvent(String instanceId, String ref, String type, Map<String, Object> params, Map<String, Object> domChanges) {
        // The event goes straight to the instance's JSListener on the calling thread, whereas Weex
        // sends it over the bridge to the JS thread.
        WXSDKInstance instance = getSDKInstance(instanceId);
        if (instance != null) {
            instance.deliverEvent(ref, type, params, domChanges);
        }
    }
}
