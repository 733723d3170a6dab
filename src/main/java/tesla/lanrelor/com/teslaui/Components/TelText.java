/*
 * Shows a phone number as a tappable link. The "tel" property becomes the view's whole text,
 * spanned with a tel: URL.
 */
package tesla.lanrelor.com.teslaui.Components;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

public class TelText extends WXComponent<TextView> {

    public TelText(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, boolean isLazy) {
        super(instance, dom, parent, isLazy);
    }

    @Override
    protected TextView initComponentHostView(@NonNull Context context) {
        TextView text = new TextView(getContext());
        // LinkMovementMethod makes the URLSpan respond to taps. Without it the text shows but does
        // nothing when pressed.
        text.setMovementMethod(LinkMovementMethod.getInstance());
        return text;
    }

    @WXComponentProp(name = "tel")
    public void setTelLink(String tel) {
        SpannableString s = new SpannableString(tel);
        // The span covers every character, so "12345" is shown as text and opens "tel:12345" when
        // tapped.
        s.setSpan(new URLSpan("tel:" + tel), 0, tel.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        getHostView().setText(s);
    }


}
