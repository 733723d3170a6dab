/*
 * Provides a load-more footer that inflates a label-and-image layout into its frame host view and
 * reacts to swipe-layout callbacks. While the user pulls up, it resets the label and forwards the
 * pull metrics as a "pullingup" event. When loading starts, it shows a busy label and fires
 * "load". In the final state, it shows a completion message. Setting display to "hide" while the
 * parent's swipe layout is refreshing ends the load on the parent BaseBounceView.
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
public class WXLoading extends WXBaseRefresh implements WXSwipeLayout.WXOnLoadingListener {

    /**
     * Assigned in initComponentHostView, so every callback that writes the label relies on the
     * host view having been created first.
     */
    private TextView tsltxt;
    private ImageView tslimg;
    private String TAG = "TSLLoading";
    /**
     * Only this exact display value has any effect in setDisplay.
     */
    public final static String HIDE = "hide";


    public WXLoading(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, boolean isLazy) {
        super(instance, dom, parent, isLazy);

    }

    @Override
    protected WXFrameLayout initComponentHostView(@NonNull Context context) {
        WXFrameLayout layout = super.initComponentHostView(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with a root attaches the layout to the frame, so the returned view is the
        // frame itself and the lookups below search inside it.
        View view = inflater.inflate(R.layout.tsl_refresh, layout);
        tsltxt = (TextView) view.findViewById(R.id.tslrefresh_txt);
        tsltxt.setText(R.string.loading_txt);
        tslimg = (ImageView) view.findViewById(R.id.tslrefresh_img);
        return layout;
    }


    @Override
    public void onLoadingFinal() {
        tsltxt.setText("已经全部加载完毕");
    }

    @Override
    public void onLoadingFinish() {


    }

    @Override
    public void onLoading() {
        ImmutableDomObject dom = getDomObject();
        // The label changes and "load" fires only when the script registered a load listener;
        // otherwise the footer keeps its previous text.
        if (dom != null && dom.getEvents().contains("load")) {
            tsltxt.setText("正在加载更多数据...");
            fireEvent("load");
        }
    }

    @Override
    public boolean canRecycled() {
        return false;
    }


    @Override
    public void onPullingUp(float dy, int pullOutDistance, float viewHeight) {
        ImmutableDomObject dom = getDomObject();
        // Pull updates are ignored once the parent's swipe layout is final. The cast assumes the
        // parent host view is a BaseBounceView and throws ClassCastException for any other type.
        if (!((BaseBounceView) getParent().getHostView()).getSwipeLayout().isfinal) {
            Log.d(TAG, "dy:"+dy+"pullOutDistance:"+pullOutDistance+"viewHeight:"+viewHeight);
            // Any positive pull distance resets the label, for example replacing the busy text
            // when a new pull begins.
            if (pullOutDistance > 0) {
                tsltxt.setText(R.string.loading_txt);
            }
            if (dom != null && dom.getEvents().contains("pullingup")) {
                // For dy 12.5, distance 40 and height 120, the payload is {dy:12.5,
                // pullingDistance:40, viewHeight:120}. The distance is sent under the key
                // pullingDistance.
                Map<String, Object> pullingParams = new HashMap<>();
                pullingParams.put("dy", dy);
                pullingParams.put("pullingDistance", pullOutDistance);
                pullingParams.put("viewHeight", viewHeight);
                fireEvent("pullingup", pullingParams);
            }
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
                // Returns true even when the value converts to null, so "display" never reaches
                // the superclass; every other key falls through to it.
                return true;
        }
        return super.setProperty(key, param);
    }

    @WXComponentProp(name = "display")
    public void setDisplay(String display) {

        if (!TextUtils.isEmpty(display) && display.equals(HIDE)) {
            if (getParent() instanceof WXListComponent || getParent() instanceof WXScroller) {
                // The cast assumes a BaseBounceView host. The parent then finishes the pull-load
                // and runs its load-more completion, but only while the layout reports refreshing.
                if (((BaseBounceView) getParent().getHostView()).getSwipeLayout().isRefreshing()) {
                    ((BaseBounceView) getParent().getHostView()).finishPullLoad();
                    ((BaseBounceView) getParent().getHostView()).onLoadmoreComplete();
                }
            }
        }
    }


}
