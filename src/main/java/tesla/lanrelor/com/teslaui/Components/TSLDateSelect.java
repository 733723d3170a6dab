/*
 * Registers a Weex component holding a TimePickerView reference, display text, an index, a
 * disabled flag and a list of option strings; initView and the "change" property setter both have
 * empty bodies.
 */
package tesla.lanrelor.com.teslaui.Components;

import com.bigkoo.pickerview.TimePickerView;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

import java.util.ArrayList;

public class TSLDateSelect extends WXComponent {
    TimePickerView timePickerView;
    String text;
    int index;
    boolean disable;
    ArrayList<String> optionsItems = new ArrayList<>();
    @Override
    protected void initView() {


    }

    @WXComponentProp(name = "change")
    public void setOnchange(int year){

    }

    public TSLDateSelect(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, boolean isLazy) {
        super(instance, dom, parent, isLazy);
    }
}
