// The pull-to-refresh / pull-to-load frame of a list.
package tesla.lanrelor.com.teslaui.Components.listview.temp;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The list can be dragged down to show the header or up to show the footer. Letting go past the
 * edge view's height starts a refresh or a load, which stays on until a finish method is called.
 */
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
    /**
     * True during both a refresh and a load, and cleared by either finish method. While it is
     * true, onInterceptTouchEvent starts no new pull.
     */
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
        // Starts the refresh without moving the list; startRefresh(int) also holds the header out.
        mRefreshing = true;
        mCurrentAction = PULL_REFRESH;
        // Looping over a copy means a listener added during a callback does not disturb the loop.
        for (WXOnRefreshListener l : new ArrayList<>(mRefreshListeners)) {
            l.onRefresh();
        }
    }

    /** Starts loading more as a pull-up would, unless everything is loaded. */
    public void startLoadMore() {
        if (isfinal) {
            return;
        }
        // Uses the same busy flag as a refresh, so a load also blocks pulls until finishPullLoad.
        mRefreshing = true;
        mCurrentAction = LOAD_MORE;
        for (WXOnLoadingListener l : new ArrayList<>(mLoadingListeners)) {
            l.onLoading();
        }
    }

    public void finishPullRefresh() {
        mRefreshing = false;
        // Either finish method moves the list back to 0, whichever action set it out.
        setPullOut(0);
        for (WXOnRefreshListener l : new ArrayList<>(mRefreshListeners)) {
            l.onRefreshFinish();
        }
    }

    public void finishPullLoad() {
        mRefreshing = false;
        setPullOut(0);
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

    // ---- pulling: the header above the list, the footer below it, moved out by a drag past the list's ends ----

    public static final int PULL_REFRESH = 0;
    public static final int LOAD_MORE = 1;
    /** What the current (or last) pull does: PULL_REFRESH or LOAD_MORE. */
    public int mCurrentAction = -1;
    private View mTarget;
    private View mHeaderView;
    private View mFooterView;
    /** How far the list is moved: > 0 down (header showing), < 0 up (footer showing). */
    private int mPullOut;
    /**
     * mPulling holds from the moment a pull is detected until it is let go. mDownY is where the
     * touch began, used for the slop test, and mLastY is where the last move ended, used for each
     * pull step.
     */
    private boolean mPulling;
    private float mDownY;
    private float mLastY;

    /** The view pulls move (the list); the first child added is taken when none is set. */
    public void setTargetView(View target) {
        mTarget = target;
    }

    /** The view shown above the list while pulling down; null when the list has none. */
    public View getHeaderView() {
        return mHeaderView;
    }

    public View getFooterView() {
        return mFooterView;
    }

    public void setHeaderView(View header) {
        // Passing null only removes the current header.
        mHeaderView = placeEdgeView(mHeaderView, header, Gravity.TOP);
    }

    public void setFooterView(View footer) {
        mFooterView = placeEdgeView(mFooterView, footer, Gravity.BOTTOM);
    }

    private View placeEdgeView(View old, View view, int gravity) {
        if (old != null) {
            removeView(old);
        }
        if (view != null) {
            // A view can have just one parent, so a view still attached elsewhere is taken off
            // first, or addView would throw.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            // The header sits at the top and the footer at the bottom; setPullOut then pushes each
            // one out of sight by its own height.
            addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
        }
        return view;
    }

    /** Starts the action as a pull would (PULL_REFRESH shows the header), or loading more for LOAD_MORE. */
    public void startRefresh(int action) {
        if (action == LOAD_MORE) {
            // Holds the list up by the footer's height so the footer stays fully shown while
            // loading; with no footer the list stays at 0.
            setPullOut(mFooterView == null ? 0 : -mFooterView.getHeight());
            startLoadMore();
        } else {
            setPullOut(mHeaderView == null ? 0 : mHeaderView.getHeight());
            startRefresh();
        }
    }

    private View target() {
        // The first child is cached for good on first use.
        if (mTarget == null && getChildCount() > 0) {
            mTarget = getChildAt(0);
        }
        return mTarget;
    }

    private void setPullOut(int pullOut) {
        mPullOut = pullOut;
        View target = target();
        if (target != null) {
            target.setTranslationY(pullOut);
        }
        if (mHeaderView != null) {
            // Example with a 120 px header: at pullOut 0 it sits at -120, hidden above; at 60 it
            // sits at -60, half showing; at 120 it sits at 0, fully shown. The footer mirrors this
            // with negative pullOut.
            mHeaderView.setTranslationY(pullOut - mHeaderView.getHeight());
        }
        if (mFooterView != null) {
            mFooterView.setTranslationY(mFooterView.getHeight() + pullOut);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Heights are only known after layout, so positions are reapplied on every layout. The
        // first pass hides the edge views, and a later size change keeps them in step with
        // mPullOut.
        super.onLayout(changed, left, top, right, bottom);
        setPullOut(mPullOut);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View target = target();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mLastY = mDownY;
                mPulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Measured from the down point, so the slop test looks at the whole drag and not
                // one step.
                float dy = ev.getY() - mDownY;
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                // A pull starts only once per gesture, never while busy, and only after the finger
                // passes the touch slop.
                if (mPulling || mRefreshing || target == null || Math.abs(dy) <= slop) {
                    break;
                }
                // canScrollVertically(-1) false means the list is already at its top, so a
                // downward drag can only pull the header out.
                if (dy > 0 && mHeaderView != null && !target.canScrollVertically(-1)) {
                    mCurrentAction = PULL_REFRESH;
                    mPulling = true;
                } else if (dy < 0 && mFooterView != null && !target.canScrollVertically(1)) {
                    mCurrentAction = LOAD_MORE;
                    mPulling = true;
                }
                // Restarting from here means the slop already travelled is not added to the pull.
                mLastY = ev.getY();
                break;
            default:
                break;
        }
        // Returning true takes the rest of the gesture from the list; the following events go to
        // onTouchEvent.
        return mPulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Claiming the down keeps the moves coming here when no child took the touch.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mPulling) {
                    pull(ev.getY() - mLastY);
                    mLastY = ev.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPulling) {
                    mPulling = false;
                    release();
                }
                return true;
            default:
                return mPulling;
        }
    }

    /** Moves the list by dy (half the finger's way) and tells the listeners how far it is out. */
    private void pull(float dy) {
        if (mCurrentAction == PULL_REFRESH) {
            // Halves the move and clamps it at 0. Example: from mPullOut 50, dy 40 gives 70, while
            // dy -120 gives max(0, -10) = 0, so dragging back past the start never shows the
            // footer.
            setPullOut(Math.max(0, mPullOut + Math.round(dy / 2)));
            for (WXOnRefreshListener l : new ArrayList<>(mRefreshListeners)) {
                // Listeners get the raw finger step, the distance out, which is never negative
                // here, and the header's height.
                l.onPullingDown(dy, mPullOut, mHeaderView.getHeight());
            }
        } else {
            setPullOut(Math.min(0, mPullOut + Math.round(dy / 2)));
            for (WXOnLoadingListener l : new ArrayList<>(mLoadingListeners)) {
                // The distance is passed as -mPullOut, so it is positive while the footer shows.
                l.onPullingUp(dy, -mPullOut, mFooterView.getHeight());
            }
        }
    }

    /** Let go: pulled out by the header's (footer's) height or more starts the action, less moves the list back. */
    private void release() {
        // Example with a 120 px header: letting go at 150 starts the refresh and snaps the list
        // back to exactly 120; letting go at 90 sends it to 0. Once everything is loaded, a load
        // pull always goes back to 0.
        if (mCurrentAction == PULL_REFRESH && mPullOut >= mHeaderView.getHeight()) {
            startRefresh(PULL_REFRESH);
        } else if (mCurrentAction == LOAD_MORE && -mPullOut >= mFooterView.getHeight() && !isfinal) {
            startRefresh(LOAD_MORE);
        } else {
            setPullOut(0);
        }
    }
}
