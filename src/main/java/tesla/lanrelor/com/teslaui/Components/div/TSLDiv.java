/*
 * Supplies a plain container component whose host view is a TSLFrameLayout. It also provides a
 * ComponentCreator that builds the component with the three-argument constructor.
 */
package tesla.lanrelor.com.teslaui.Components.div;

import android.content.Context;
import android.support.annotation.NonNull;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.Component;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.ComponentCreator;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

import java.lang.reflect.InvocationTargetException;

/**
 * lazyload = false is Weex's flag for creating this component without deferral.
 */
@Component(lazyload = false)
public class TSLDiv extends WXVContainer<TSLFrameLayout> {


    /**
     * This constructor matches the older signature. It drops instanceId and isLazy and delegates
     * to the three-argument form.
     */
    @Deprecated
    public TSLDiv(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, String instanceId, boolean isLazy) {
        this(instance, dom, parent);
    }

    public TSLDiv(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    @Override
    protected TSLFrameLayout initComponentHostView(@NonNull Context context) {
        return new TSLFrameLayout(context);
    }

    /**
     * A creator to register with Weex, so instances are built by a direct constructor call.
     */
    public static class Ceator implements ComponentCreator {

        @Override
        public WXComponent createInstance(WXSDKInstance instance, WXDomObject node, WXVContainer parent) throws IllegalAccessException, InvocationTargetException, InstantiationException {
            return new TSLDiv(instance, node, parent);
        }
    }
}
