/*
 * Builds the list's view as a BaseBounceView around a ScrollView that holds one WXFrameLayout
 * column, which getRealView hands to Weex as the place for child views. Each scroll change is
 * passed to every WXHeader child so it can stick. addChild sends refresh and loading components to
 * the swipe layout's header and footer, so they never enter the column or mChildren.
 */
package tesla.lanrelor.com.teslaui.Components.listview.temp;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.ui.view.WXFrameLayout;

/**
 * The list ("tsl-listview"): its cells and headers one under the other in a vertical scroll view, inside a
 * BaseBounceView whose swipe layout shows a WXRefresh child above the list when pulled down and a WXLoading
 * child below it when pulled up.
 */
public class WXListComponent extends WXVContainer<BaseBounceView<ScrollView>> {
    private WXFrameLayout mColumn;

    public WXListComponent(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, boolean isLazy) {
        super(instance, dom, parent, isLazy);
    }

    @Override
    protected BaseBounceView<ScrollView> initComponentHostView(Context context) {
        // Anonymous subclass, so every scroll step, including programmatic ones, reaches the
        // headers with t, the new vertical offset.
        ScrollView scrollView = new ScrollView(context) {
            @Override
            protected void onScrollChanged(int l, int t, int oldl, int oldt) {
                super.onScrollChanged(l, t, oldl, oldt);
                for (WXComponent child : mChildren) {
                    if (child instanceof WXHeader) {
                        ((WXHeader) child).stick(t);
                    }
                }
            }
        };
        // A ScrollView takes a single direct child, so every row goes into this one column.
        // WRAP_CONTENT lets the column grow past the screen so it can scroll.
        mColumn = new WXFrameLayout(context);
        scrollView.addView(mColumn, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new BaseBounceView<>(context, scrollView);
    }

    @Override
    public ViewGroup getRealView() {
        return mColumn;
    }

    /** A WXRefresh becomes the list's header view, a WXLoading its footer view; other children are rows. */
    @Override
    public void addChild(WXComponent child, int index) {
        // Refresh and loading children bypass super.addChild, so they get no place in the column
        // and no stick calls.
        if (child instanceof WXRefresh) {
            getHostView().setHeaderView(child);
        } else if (child instanceof WXLoading) {
            getHostView().setFooterView(child);
        } else {
            super.addChild(child, index);
        }
    }
}
