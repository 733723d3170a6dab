/*
 * Single-line text input built on TSLAbstractEditComponent. It forces the created WXEditText to
 * one line after the base styling and leaves construction and measuring to the parent class.
 */
package tesla.lanrelor.com.teslaui.Components.input;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.Component;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.ui.view.WXEditText;

@Component(lazyload = false)
public class TSLInput extends TSLAbstractEditComponent {
    /**
     * Older creation signature; instanceId is ignored.
     */
    @Deprecated
    public TSLInput(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, String instanceId, boolean isLazy) {
        this(instance, dom, parent, isLazy);
    }

    public TSLInput(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, boolean lazy) {
        super(instance, dom, parent, lazy);
    }
    @Override
    protected void appleStyleAfterCreated(WXEditText editText) {
        super.appleStyleAfterCreated(editText);
        // Applied after the base styling so that the single-line setting takes effect over it.
        editText.setSingleLine();
    }
    @Override
    protected WXComponent.MeasureOutput measure(int width, int height) {
        return super.measure(width,height);
    }
}
