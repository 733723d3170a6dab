// Stand-in for the Weex SDK (com.taobao.weex.WXSDKEngine): the module/component registries and engine start-up.
package com.taobao.weex;

import android.app.Application;

import com.taobao.weex.appfram.navigator.IActivityNavBarSetter;
import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.SimpleComponentHolder;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXDiv;

import java.util.HashMap;
import java.util.Map;

public class WXSDKEngine {
    private static final Map<String, Class<? extends WXModule>> sModules = new HashMap<>();
    /** name -> Class of a WXComponent, or a SimpleComponentHolder */
    private static final Map<String, Object> sComponents = new HashMap<>();
    private static IActivityNavBarSetter sNavBarSetter;
    private static boolean sInitialized;

    static {
        // Only div is registered in advance here, where Weex registers its whole set of built-in
        // components, such as text, image and list, at start-up.
        sComponents.put("div", WXDiv.class);
    }

    /**
     * The stub only stores the application and config and sets the flag, whereas Weex's initialize
     * also starts the JS framework and bridge and registers its built-in modules and components.
     */
    public static void initialize(Application application, InitConfig config) {
        WXEnvironment.sApplication = application;
        WXSDKManager.getInstance().setInitConfig(config);
        sInitialized = true;
    }

    public static boolean isInitialized() {
        return sInitialized;
    }

    public static boolean registerModule(String name, Class<? extends WXModule> moduleClass) throws WXException {
        return registerModule(name, moduleClass, false);
    }

    public static boolean registerModule(String name, Class<? extends WXModule> moduleClass, boolean global) throws WXException {
        if (name == null || moduleClass == null) {
            throw new WXException("module name and class must not be null");
        }
        synchronized (sModules) {
            sModules.put(name, moduleClass);
        }
        return true;
    }

    public static boolean registerComponent(String type, Class<? extends WXComponent> clazz) throws WXException {
        return registerComponent(type, clazz, true);
    }

    public static boolean registerComponent(String type, Class<? extends WXComponent> clazz, boolean appendTree) throws WXException {
        if (type == null || clazz == null) {
            throw new WXException("component type and class must not be null");
        }
        synchronized (sComponents) {
            sComponents.put(type, clazz);
        }
        return true;
    }

    public static boolean registerComponent(SimpleComponentHolder holder, boolean appendTree, String... names) throws WXException {
        if (holder == null || names == null) {
            throw new WXException("component holder and names must not be null");
        }
        synchronized (sComponents) {
            for (String name : names) {
                sComponents.put(name, holder);
            }
        }
        return true;
    }

    /** The module class registered under name, or null. */
    public static Class<? extends WXModule> getModuleClass(String name) {
        synchronized (sModules) {
            return sModules.get(name);
        }
    }

    /** The component Class or SimpleComponentHolder registered under type, or null. */
    public static Object getComponent(String type) {
        synchronized (sComponents) {
            return sComponents.get(type);
        }
    }

    public static IActivityNavBarSetter getActivityNavBarSetter() {
        return sNavBarSetter;
    }

    public static void setActivityNavBarSetter(IActivityNavBarSetter setter) {
        sNavBarSetter = setter;
    }
}
