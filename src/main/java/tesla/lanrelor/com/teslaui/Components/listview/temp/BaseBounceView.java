// A list/scroller view inside a WXSwipeLayout.
package tesla.lanrelor.com.teslaui.Components.listview.temp;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.weex.ui.component.WXComponent;

/**
 * Puts a WXSwipeLayout over the whole frame and makes the inner view its first child. The refresh
 * and loading views are added after it, so the swipe layout picks the inner view as the view its
 * pulls move.
 */
public class BaseBounceView<T extends View> extends FrameLayout {
    private final WXSwipeLayout mSwipeLayout;
    private T mInnerView;

    public BaseBounceView(Context context, T innerView) {
        super(context);
        mSwipeLayout = new WXSwipeLayout(context);
        addView(mSwipeLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mInnerView = innerView;
        // With a null inner view the swipe layout has no list to move until some other child is
        // added, and getInnerView returns null.
        if (innerView != null) {
            mSwipeLayout.addView(innerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public WXSwipeLayout getSwipeLayout() {
        return mSwipeLayout;
    }

    public T getInnerView() {
        return mInnerView;
    }

    /**
     * Clears the busy state so new pulls can start, moves the list back to rest and calls each
     * refresh listener's onRefreshFinish.
     */
    public void finishPullRefresh() {
        mSwipeLayout.finishPullRefresh();
    }

    public void finishPullLoad() {
        mSwipeLayout.finishPullLoad();
    }

    public void onRefreshingComplete() {
    }

    public void onLoadmoreComplete() {
    }

    /** Shows the refresh component's view above the list; it hears the pull-downs when it is a WXOnRefreshListener. */
    public void setHeaderView(WXComponent refresh) {
        mSwipeLayout.setHeaderView(refresh.getHostView());
        if (refresh instanceof WXSwipeLayout.WXOnRefreshListener) {
            mSwipeLayout.addOnRefreshListener((WXSwipeLayout.WXOnRefreshListener) refresh);
        }
    }

    /** Shows the loading component's view below the list; it hears the pull-ups when it is a WXOnLoadingListener. */
    public void setFooterView(WXComponent loading) {
        mSwipeLayout.setFooterView(loading.getHostView());
        if (loading instanceof WXSwipeLayout.WXOnLoadingListener) {
            mSwipeLayout.addOnLoadingListener((WXSwipeLayout.WXOnLoadingListener) loading);
        }
    }

    /** Ends loading more and marks everything loaded: pulling up loads no more. */
    public void finishPullLoadFinal() {
        // The order matters: the list first goes back to rest and the loading listeners hear that
        // loading ended, then isfinal is set. After that a pull-up still drags the list but never
        // starts loading, and startLoadMore does nothing.
        mSwipeLayout.finishPullLoad();
        mSwipeLayout.setLoadingFinal();
    }
}
