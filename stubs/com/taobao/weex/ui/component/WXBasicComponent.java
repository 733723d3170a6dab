// Stand-in for the Weex SDK (com.taobao.weex.ui.component.WXBasicComponent): the non-generic base of WXComponent that applies a node's properties.
package com.taobao.weex.ui.component;

import android.view.View;

import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.util.TypeUtils;
import com.taobao.weex.utils.WXLogUtils;
import com.taobao.weex.utils.WXUtils;

import java.lang.reflect.Method;
import java.util.Map;

public abstract class WXBasicComponent {
    public abstract View getHostView();

    protected abstract boolean setProperty(String key, Object param);

    /** For each entry: setProperty, and when that does not handle the key, the @WXComponentProp setter of that name. */
    public void updateProperties(Map<String, Object> props) {
        if (props == null || getHostView() == null) {
            return;
        }
        for (Map.Entry<String, Object> entry : props.entrySet()) {
            if (!setProperty(entry.getKey(), entry.getValue())) {
                invokePropSetter(entry.getKey(), entry.getValue());
            }
        }
    }

    private void invokePropSetter(String name, Object value) {
        for (Method m : getClass().getMethods()) {
            WXComponentProp prop = m.getAnnotation(WXComponentProp.class);
            if (prop == null || !prop.name().equals(name) || m.getParameterTypes().length != 1) {
                continue;
            }
            Class<?> type = m.getParameterTypes()[0];
            Object arg;
            if (type == String.class) {
                arg = WXUtils.getString(value, null);
            } else if (type == int.class || type == Integer.class) {
                arg = WXUtils.getInt(value);
            } else if (type == float.class || type == Float.class) {
                arg = WXUtils.getFloat(value);
            } else if (type == double.class || type == Double.class) {
                arg = (double) WXUtils.getFloat(value);
            } else if (type == boolean.class || type == Boolean.class) {
                arg = WXUtils.getBoolean(value, false);
            } else if (type == long.class || type == Long.class) {
                arg = (long) WXUtils.getInt(value);
            } else if (value == null || type.isInstance(value)) {
                arg = value;
            } else {
                arg = TypeUtils.cast(value, m.getGenericParameterTypes()[0], ParserConfig.getGlobalInstance());
            }
            try {
                m.invoke(this, arg);
            } catch (Exception e) {
                WXLogUtils.e("[WXComponent] prop " + name, e);
            }
            return;
        }
    }

}
