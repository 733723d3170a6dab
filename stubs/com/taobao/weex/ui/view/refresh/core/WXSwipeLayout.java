// Stand-in for the Weex SDK (com.taobao.weex.ui.view.refresh.core.WXSwipeLayout): the pull-to-refresh / pull-to-load frame of a list.
package com.taobao.weex.ui.view.refresh.core;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class WXSwipeLayout extends FrameLayout {
    public interface WXOnRefreshListener {
        void onRefresh();

        void onPullingDown(float dy, int pullOutDistance, float viewHeight);

        void onRefreshFinish();
    }

    public interface WXOnLoadingListener {
        void onLoading();

        void onPullingUp(float dy, int pullOutDistance, float viewHeight);

        void onLoadingFinal();

        void onLoadingFinish();
    }

    /** Set when everything is loaded: pulling up then loads no more. */
    public boolean isfinal;
    private boolean mRefreshing;
    private final List<WXOnRefreshListener> mRefreshListeners = new ArrayList<>();
    private final List<WXOnLoadingListener> mLoadingListeners = new ArrayList<>();

    public WXSwipeLayout(Context context) {
        super(context);
    }

    public void addOnRefreshListener(WXOnRefreshListener listener) {
        mRefreshListeners.add(listener);
    }

    public void addOnLoadingListener(WXOnLoadingListener listener) {
        mLoadingListeners.add(listener);
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /** Starts a refresh as a pull-down would. */
    public void startRefresh() {
        mRefreshing = true;
        for (WXOnRefreshListener l : new ArrayList<>(mRefreshListeners)) {
            l.onRefresh();
        }
    }

    /** Starts loading more as a pull-up would, unless everything is loaded. */
    public void startLoadMore() {
        if (isfinal) {
            return;
        }
        mRefreshing = true;
        for (WXOnLoadingListener l : new ArrayList<>(mLoadingListeners)) {
            l.onLoading();
        }
    }

    public void finishPullRefresh() {
        mRefreshing = false;
        for (WXOnRefreshListener l : new ArrayList<>(mRefreshListeners)) {
            l.onRefreshFinish();
        }
    }

    public void finishPullLoad() {
        mRefreshing = false;
        for (WXOnLoadingListener l : new ArrayList<>(mLoadingListeners)) {
            l.onLoadingFinish();
        }
    }

    /** Marks everything loaded. */
    public void setLoadingFinal() {
        isfinal = true;
        for (WXOnLoadingListener l : new ArrayList<>(mLoadingListeners)) {
            l.onLoadingFinal();
        }
    }
}
