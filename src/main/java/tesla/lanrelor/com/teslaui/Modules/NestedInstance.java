/*
 * An SDK instance that shares its parent's Context and keeps a final reference to that parent,
 * which getFatherInstance returns.
 */
package tesla.lanrelor.com.teslaui.Modules;

import com.taobao.weex.WXSDKInstance;

/**
 * A page rendered inside another page (TSLModal's alert, modal's dialog, TSLPopModal's popup). It
 * keeps the page that opened it, so the inner page can call that page's modules.
 */
public class NestedInstance extends WXSDKInstance {
    private final WXSDKInstance fatherInstance;

    public NestedInstance(WXSDKInstance fatherInstance) {
        // The context comes from the parent, so fatherInstance must not be null.
        super(fatherInstance.getContext());
        this.fatherInstance = fatherInstance;
    }

    public WXSDKInstance getFatherInstance() {
        return fatherInstance;
    }
}
