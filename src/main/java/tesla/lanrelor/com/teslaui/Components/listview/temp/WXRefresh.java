/*
 * Provides a pull-to-refresh header that inflates a label-and-image layout into its frame host
 * view and reacts to swipe-layout callbacks. Pull-down progress resets the label and is forwarded
 * as a "pullingdown" event. A triggered refresh shows a busy label and fires "refresh", but only
 * while the component is not destroyed. Under a Scrollable parent, it gives siblings a negative
 * offset equal to its own height. Setting display to "hide" during a refresh finishes it on the
 * parent BaseBounceView.
 */
package tesla.lanrelor.com.teslaui.Components.listview.temp;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.Component;
import com.taobao.weex.dom.ImmutableDomObject;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.Scrollable;
import com.taobao.weex.ui.component.WXBaseRefresh;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXScroller;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.ui.view.WXFrameLayout;
import com.taobao.weex.utils.WXUtils;

import java.util.HashMap;
import java.util.Map;

import tesla.lanrelor.com.teslaui.R;

@Component(lazyload = false)
public class WXRefresh extends WXBaseRefresh implements WXSwipeLayout.WXOnRefreshListener {
    private TextView tsltxt;
    private ImageView tslimg;
    private final String TAG = "TSLRefresh";
    public final static String HIDE = "hide";

    public WXRefresh(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, boolean isLazy) {
        super(instance, dom, parent, isLazy);
    }

    @Deprecated
    public WXRefresh(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, String instanceId, boolean isLazy) {
        this(instance, dom, parent, isLazy);
    }

    @Override
    protected WXFrameLayout initComponentHostView(@NonNull Context context) {

        WXFrameLayout layout = super.initComponentHostView(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Attached to the base frame, so the lookups below search the frame and the frame is what
        // gets returned.
        View view = inflater.inflate(R.layout.tsl_refresh, layout);
        tsltxt = (TextView) view.findViewById(R.id.tslrefresh_txt);
        tsltxt.setText(R.string.refresh_txt);
        tslimg = (ImageView) view.findViewById(R.id.tslrefresh_img);
        return layout;
    }


    @Override
    public boolean canRecycled() {
        return false;
    }

    @Override
    public void onRefreshFinish() {

    }

    @Override
    public void onRefresh() {
        // After destruction, a late refresh callback changes nothing and fires nothing.
        if (!isDestoryed()) {
            ImmutableDomObject dom = getDomObject();
            // The busy label and the event both depend on a registered refresh listener.
            if (dom != null && dom.getEvents().contains("refresh")) {
                tsltxt.setText("正在加载数据...");
                fireEvent("refresh");
            }
        }

    }

    @Override
    public int getLayoutTopOffsetForSibling() {
        if (getParent() instanceof Scrollable) {
            // Siblings are shifted up by this header's rounded height; a layout height of 80.4
            // gives an offset of -80, and 80.5 gives -81. Parents that are not Scrollable get 0.
            int topOffset = -Math.round(getDomObject().getLayoutHeight());
            return topOffset;
        }
        return 0;
    }

    @Override
    public void onPullingDown(float dy, int pullOutDistance, float viewHeight) {
        Log.d(TAG, "dy:" + dy + "pullOutDistance:" + pullOutDistance + "viewHeight:" + viewHeight);

        // A positive pull distance restores the default refresh text, for example after the busy
        // label from an earlier refresh.
        if (pullOutDistance > 0) {
            tsltxt.setText(R.string.refresh_txt);
        }
        // Tests the event set for null before the contains lookup. Unlike the footer, there is no
        // check of a final state.
        if (getDomObject().getEvents() != null
                && getDomObject().getEvents().contains("pullingdown")) {
            // The pull distance is sent under the key pullingDistance, matching the footer's
            // payload keys.
            Map<String, Object> pullingParams = new HashMap<>();
            pullingParams.put("dy", dy);
            pullingParams.put("pullingDistance", pullOutDistance);
            pullingParams.put("viewHeight", viewHeight);
            fireEvent("pullingdown", pullingParams);
        }
    }

    @Override
    protected boolean setProperty(String key, Object param) {
        switch (key) {
            case "display":
                String display = WXUtils.getString(param, null);
                if (display != null) {
                    setDisplay(display);
                }
                // A null conversion is still reported as handled, so "display" never reaches the
                // superclass.
                return true;
        }
        return super.setProperty(key, param);
    }

    @WXComponentProp(name = "display")
    public void setDisplay(String display) {
        if (!TextUtils.isEmpty(display) && display.equals(HIDE)) {
            if (getParent() instanceof WXListComponent || getParent() instanceof WXScroller) {
                // Acts only under a list or scroller parent whose host is a BaseBounceView, and
                // only while it is refreshing. It then finishes the pull-refresh and runs the
                // parent's refresh completion.
                if (((BaseBounceView) getParent().getHostView()).getSwipeLayout().isRefreshing()) {
                    ((BaseBounceView) getParent().getHostView()).finishPullRefresh();
                    ((BaseBounceView) getParent().getHostView()).onRefreshingComplete();
                }
            }
        }
    }

}
