// Stand-in for the Weex SDK (com.taobao.weex.ui.WXRenderManager): the rendered components of each instance, by ref.
package com.taobao.weex.ui;

import com.taobao.weex.ui.component.WXComponent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WXRenderManager {
    private final Map<String, Map<String, WXComponent>> mComponents = new ConcurrentHashMap<>();

    public WXComponent getWXComponent(String instanceId, String ref) {
        if (instanceId == null || ref == null) {
            return null;
        }
        Map<String, WXComponent> byRef = mComponents.get(instanceId);
        return byRef == null ? null : byRef.get(ref);
    }

    public void registerComponent(String instanceId, String ref, WXComponent component) {
        Map<String, WXComponent> byRef = mComponents.get(instanceId);
        if (byRef == null) {
            byRef = new ConcurrentHashMap<>();
            mComponents.put(instanceId, byRef);
        }
        byRef.put(ref, component);
    }

    public void removeInstance(String instanceId) {
        mComponents.remove(instanceId);
    }
}
