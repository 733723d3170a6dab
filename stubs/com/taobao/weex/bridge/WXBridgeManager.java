// Stand-in for the Weex SDK (com.taobao.weex.bridge.WXBridgeManager): calls module methods for JS and hands callbacks and events back to JS.
package com.taobao.weex.bridge;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.util.TypeUtils;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.utils.WXLogUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.Map;

public class WXBridgeManager {
    private static final WXBridgeManager sInstance = new WXBridgeManager();

    public static WXBridgeManager getInstance() {
        return sInstance;
    }

    /**
     * Calls the @JSMethod named method of the module registered as module, on the module object of
     * that instance, with args converted to the parameter types. Returns what the method returns.
     */
    public Object callModuleMethod(String instanceId, String module, String method, JSONArray args) {
        WXSDKInstance instance = WXSDKManager.getInstance().getSDKInstance(instanceId);
        Class<? extends WXModule> moduleClass = WXSDKEngine.getModuleClass(module);
        if (instance == null || moduleClass == null) {
            WXLogUtils.e("callModuleMethod: no instance " + instanceId + " or no module " + module);
            return null;
        }
        Method target = findMethod(moduleClass, method);
        if (target == null) {
            WXLogUtils.e("callModuleMethod: module " + module + " has no @JSMethod " + method);
            return null;
        }
        try {
            WXModule moduleObject = instance.getModule(module, moduleClass);
            Type[] types = target.getGenericParameterTypes();
            Class<?>[] classes = target.getParameterTypes();
            Object[] params = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                Object arg = args != null && i < args.size() ? args.get(i) : null;
                if (classes[i] == JSCallback.class) {
                    params[i] = arg == null ? null : new SimpleJSCallback(instanceId, String.valueOf(arg));
                } else if (arg == null) {
                    params[i] = classes[i].isPrimitive() ? TypeUtils.cast(0, classes[i], ParserConfig.getGlobalInstance()) : null;
                } else if (classes[i].isInstance(arg) && (types[i] instanceof Class || arg instanceof Map)) {
                    params[i] = arg;
                } else {
                    params[i] = TypeUtils.cast(arg, types[i], ParserConfig.getGlobalInstance());
                }
            }
            // The method runs on the calling thread and @JSMethod uiThread is ignored, while Weex
            // runs uiThread methods on the main thread.
            target.setAccessible(true);
            return target.invoke(moduleObject, params);
        } catch (Exception e) {
            // as in Weex, a failing module method is logged and the page goes on
            WXLogUtils.e("callModuleMethod: " + module + "." + method + " failed",
                    e instanceof InvocationTargetException ? e.getCause() : e);
            return null;
        }
    }

    /** The JS method of that name; as in Weex, a module keeps one method per name, the last one met. */
    private static Method findMethod(Class<?> moduleClass, String name) {
        Method found = null;
        for (Method m : moduleClass.getMethods()) {
            JSMethod annotation = m.getAnnotation(JSMethod.class);
            if (annotation == null) {
                continue;
            }
            String jsName = JSMethod.NOT_SET.equals(annotation.alias()) ? m.getName() : annotation.alias();
            if (jsName.equals(name)) {
                found = m;
            }
        }
        return found;
    }

    /** Hands data to the JS callback callbackId of the instance; the callback is then gone. */
    public void callback(String instanceId, String callbackId, Object data) {
        callback(instanceId, callbackId, data, false);
    }

    public void callback(String instanceId, String callbackId, Object data, boolean keepAlive) {
        WXSDKInstance instance = WXSDKManager.getInstance().getSDKInstance(instanceId);
        if (instance != null) {
            // The callback goes directly to the instance's JSListener on the calling thread, while
            // Weex sends callbacks to the JS framework over the bridge.
            instance.deliverCallback(callbackId, data, keepAlive);
        }
    }

    public void fireEvent(String instanceId, String ref, String type, Map<String, Object> data) {
        fireEventOnNode(instanceId, ref, type, data, null);
    }

    public void fireEventOnNode(String instanceId, String ref, String type, Map<String, Object> data, Map<String, Object> domChanges) {
        WXSDKManager.getInstance().fireEvent(instanceId, ref, type, data, domChanges);
    }
}
