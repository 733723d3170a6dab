/*
 * A horizontal scroll view that snaps to whole pages, each realWidth pixels wide. When a touch
 * ends it compares the up x with the recorded start x: a move to the right goes to the previous
 * page, one to the left goes to the next, and no movement snaps back, with the page kept within
 * 0..subChildCount-1. Swipes and nextPage/prePage notify pageListener. The owner must set
 * realWidth and call addChild once per page.
 */
package tesla.lanrelor.com.teslaui.Components.slider;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;

public class PagerHScrollView extends HorizontalScrollView {
	/**
	 * Number of pages counted by addChild; it bounds the forward moves.
	 */
	private int subChildCount = 0;
	private ViewGroup firstChild = null;
	/**
	 * Start x of the current gesture; 0 means none recorded yet.
	 */
	private int downX = 0;
	private int currentPage = 0;
	/**
	 * Start offset of each page, taken from realWidth when the page was added; only its size is
	 * read.
	 */
	private ArrayList<Integer> pointList = new ArrayList<Integer>();
	private String TAG = "PagerHScrollView";
	public int realWidth = 0;
	public int realHeight = 0;
	public Page pageListener;

	interface Page {
		void pageChange(int index);
	}

	public PagerHScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();

	}

	public PagerHScrollView(Context context) {
		super(context);
		init();
	}

	public PagerHScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();

	}

	private void init() {
		setHorizontalScrollBarEnabled(false);

	}

	/**
	 * Example: realWidth 300 and a third call store 600 and raise the count to 3; pages added
	 * while realWidth is still 0 store 0.
	 */
	public void addChild() {
		// the page's start point, so a snap back to the current page scrolls
		pointList.add(realWidth * subChildCount);
		subChildCount++;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean result = false;
		switch (ev.getAction()) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL: {
				Log.d(TAG, "downX" + downX + "upX" + ev.getX());
				// Any nonzero movement counts as a swipe: down at 200 and up at 150 gives -50,
				// which moves to the next page.
				if (Math.abs(ev.getX() - downX) > 0) {
					if (ev.getX() - downX > 0) {
						Log.d(TAG, "向左滑");
						smoothScrollToPrePage();
					} else {
						Log.d(TAG, "向右滑");
						smoothScrollToNextPage();
					}
				} else {
					Log.d(TAG, "回来");
					smoothScrollToCurrent();
				}
				// 0 means "no start recorded", so the next gesture records its start on its down or
				// first move.
				downX = 0;
				result = true;

			}
			break;
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				// 记录滑动起点，随后交给父类处理
				if (downX == 0)
					downX = (int) ev.getX();
			// Down and move fall through here, so the base class still scrolls while the finger
			// moves; up and cancel are consumed above instead.
			default:
				result = super.onTouchEvent(ev);

		}
		return result;
	}

	// 总是是滚动到指定页
	private void smoothScrollToCurrent() {

		// With no recorded page for currentPage no scroll happens, but the listener is still told
		// the page.
		if (currentPage < pointList.size()) {
			smoothScrollTo(realWidth * currentPage, 0);
		}
		Log.d(TAG, "滚到" + realWidth * currentPage);
		if (pageListener != null)
			pageListener.pageChange(currentPage);
	}

	// 总是是滚动到下一页
	private void smoothScrollToNextPage() {

		// On the last page a forward swipe snaps back to the current page.
		if (currentPage < subChildCount - 1) {
			currentPage++;
			smoothScrollTo(realWidth * currentPage, 0);
			Log.d(TAG, "滚到" + realWidth * currentPage);
			if (pageListener != null)
				pageListener.pageChange(currentPage);
		} else {
			smoothScrollToCurrent();
		}

	}

	// 总是是滚动到上一页

	private void smoothScrollToPrePage() {

		// On the first page a backward swipe snaps back to it.
		if (currentPage > 0) {
			currentPage--;
			smoothScrollTo(realWidth * currentPage, 0);
			Log.d(TAG, "滚到" + realWidth * currentPage);
			if (pageListener != null)
				pageListener.pageChange(currentPage);
		} else {
			smoothScrollToCurrent();
		}

	}

	// 滚动到下一页
	public void nextPage() {
		smoothScrollToNextPage();
	}

	// 总是是滚动到上一页
	public void prePage() {
		smoothScrollToPrePage();
	}

	// 总是是滚动到指定页
	public boolean gotoPage(int currentPage) {
		boolean result = false;
		// Valid range is 0..subChildCount-1. For example, realWidth 300 and page 2 scroll to x
		// 600. Unlike swipes, pageListener is not notified.
		if (currentPage >= 0 && currentPage <= subChildCount - 1) {
			smoothScrollTo(realWidth * currentPage, 0);
			Log.d(TAG, "smoothScrollTo" + realWidth * currentPage);
			this.currentPage = currentPage;
			result = true;
		}

		return result;
	}
	/**
	 * Holds a single listener; a later call replaces the earlier one.
	 */
	public void setpagechange(Page page){
		this.pageListener=page;
	}
}
