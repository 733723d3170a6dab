// Stand-in for the Weex SDK (com.taobao.weex.ui.SimpleComponentHolder): a component class with the creator that makes it.
package com.taobao.weex.ui;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class SimpleComponentHolder implements ComponentCreator {
    private final Class<? extends WXComponent> mClass;
    private final ComponentCreator mCreator;

    public SimpleComponentHolder(Class<? extends WXComponent> clazz) {
        this(clazz, null);
    }

    public SimpleComponentHolder(Class<? extends WXComponent> clazz, ComponentCreator creator) {
        mClass = clazz;
        mCreator = creator;
    }

    /** The creator when one was given, else the class's (instance, dom, parent[, lazy]) constructor. */
    @Override
    public WXComponent createInstance(WXSDKInstance instance, WXDomObject node, WXVContainer parent)
            throws IllegalAccessException, InvocationTargetException, InstantiationException {
        if (mCreator != null) {
            return mCreator.createInstance(instance, node, parent);
        }
        try {
            Constructor<? extends WXComponent> c = mClass.getConstructor(WXSDKInstance.class, WXDomObject.class, WXVContainer.class);
            return c.newInstance(instance, node, parent);
        } catch (NoSuchMethodException e) {
            try {
                Constructor<? extends WXComponent> c = mClass.getConstructor(WXSDKInstance.class, WXDomObject.class, WXVContainer.class, boolean.class);
                return c.newInstance(instance, node, parent, false);
            } catch (NoSuchMethodException e2) {
                try {
                    Constructor<? extends WXComponent> c = mClass.getConstructor(WXSDKInstance.class, WXDomObject.class, WXVContainer.class,
                            String.class, boolean.class);
                    return c.newInstance(instance, node, parent, instance.getInstanceId(), false);
                } catch (NoSuchMethodException e3) {
                    throw new InstantiationException("no component constructor in " + mClass.getName());
                }
            }
        }
    }
}
