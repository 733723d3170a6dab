/*
 * A Weex container that shows its children as swipeable pages inside a PagerHScrollView.
 * initComponentHostView inflates the layout, finds the pager and its inner container, and
 * registers a page listener that fires a "change" event with the new index and also sets the
 * node's index attribute. addSubView appends each child view to the inner container and counts one
 * page, while getChildLayoutParams gives the pages one shared size and hands its width to the
 * pager as the page width. The "index" and "value" props go to a page through setIndex, which
 * ignores indexes outside the current child count.
 */
package tesla.lanrelor.com.teslaui.Components.slider;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.ComponentCreator;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXIndicator;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.WXLogUtils;
import com.taobao.weex.utils.WXUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import tesla.lanrelor.com.teslaui.R;

public class WXHScrollView extends WXVContainer<LinearLayout> {
	private PagerHScrollView pagerHScrollView;
	private LinearLayout container;
	private int lpwidth = 0;
	private int lpheight = 0;
	private String TAG = "WXHScrollView";

	/**
	 * Factory for registering the component; it builds an instance with the three-argument
	 * constructor.
	 */
	public static class Ceator implements ComponentCreator {

		@Override
		public WXComponent createInstance(WXSDKInstance instance, WXDomObject node, WXVContainer parent)
				throws IllegalAccessException, InvocationTargetException, InstantiationException {

			return new WXHScrollView(instance, node, parent);
		}

	}

	public WXHScrollView(WXSDKInstance instance, WXDomObject dom,
						 WXVContainer parent) {
		super(instance, dom, parent);

	}

	@Override
	protected LinearLayout initComponentHostView(@NonNull final Context context) {
		LinearLayout pageview = new LinearLayout(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		View contentView = inflater.inflate(R.layout.tsl_hscrollview,
				pageview);
		pagerHScrollView = (PagerHScrollView) contentView
				.findViewById(R.id.phsv);
		container = (LinearLayout) contentView
				.findViewById(R.id.phsv_container);
		// Each page change sends the index both as event data and as an attrs change, so the
		// node's index attribute follows the swipes.
		pagerHScrollView.setpagechange(new PagerHScrollView.Page() {
			@Override
			public void pageChange(int index) {
				Map<String, Object> value = new HashMap<>();
				value.put("index", index);
				String ref = getDomObject().getRef();
				Map<String, Object> domChanges = new HashMap<>();
				Map<String, Object> attrsChanges = new HashMap<>();
				attrsChanges.put("index", index);
				domChanges.put("attrs", attrsChanges);
				WXSDKManager.getInstance().fireEvent(getInstanceId(), ref, "change", value, domChanges);

			}
		});
		return pageview;
	}

	@Override
	public void addSubView(View child, int index) {
		// Children are always appended at the end whatever index is passed, and each one adds one
		// page to the pager's count.
		if (child != null && container != null) {
			container.addView(child);
			pagerHScrollView.addChild();
		}
	}

	@Override
	public ViewGroup.LayoutParams getChildLayoutParams(WXComponent child, View childView,
													   int width, int height, int left, int right, int top, int bottom) {
		ViewGroup.LayoutParams lp = childView.getLayoutParams();
		// A view with no params gets a new one at the given size, and the shared page size is not
		// recorded from it.
		if (lp == null) {
			lp = new FrameLayout.LayoutParams(width, height);
		} else {
			// The first child that already has params fixes the shared size, and later children
			// are forced to it; for example, first 750x400 and then 600x300 leaves both at
			// 750x400, and the pager's page width becomes 750, so page 2 starts at x 1500.
			if (lpwidth != 0) {
				lp.width = lpwidth;
				lp.height = lpheight;
			} else {
				lp.width = width;
				lp.height = height;
				lpwidth = lp.width;
				lpheight = lp.height;
				pagerHScrollView.realWidth = lp.width;
			}

		}
		// Pages get zero margins so they sit exactly at multiples of the page width; only an
		// indicator keeps its layout margins.
		if (lp instanceof ViewGroup.MarginLayoutParams) {
			if (child instanceof WXIndicator) {
				((ViewGroup.MarginLayoutParams) lp).setMargins(left, top, right, bottom);
			} else {
				((ViewGroup.MarginLayoutParams) lp).setMargins(0, 0, 0, 0);
			}
		}
		return lp;
	}

	@Override
	public void remove(WXComponent child, boolean destroy) {
		// Returns without calling super when the child, its view or the container is missing.
		if (child == null || child.getHostView() == null || container == null) {
			return;
		}
		container.removeView(child.getHostView());
		super.remove(child, destroy);
	}


	@Override
	protected boolean setProperty(String key, Object param) {
		String stringValue;
		Integer intValue;
		// Both keys report handled even when the value cannot be converted, so super never sees
		// them; any other key goes to super.
		switch (key) {
			case "value":
				if ((stringValue = WXUtils.getString(param, null)) != null) {
					setValue(stringValue);
				}
				return true;
			case "index":
				if ((intValue = WXUtils.getInteger(param, null)) != null) {
					setIndex(intValue.intValue());
				}
				return true;
		}

		return super.setProperty(key, param);

	}

	@Deprecated
	@WXComponentProp(name = "value")
	public void setValue(String param) {
		Log.d(TAG, "set_value" + param);
		// The text must be an integer: "2" calls setIndex(2), and non-numeric text is logged and
		// ignored.
		if (param != null && getHostView() != null) {
			int selectedIndex = 0;

			try {
				selectedIndex = Integer.parseInt(param);
			} catch (NumberFormatException e) {
				WXLogUtils.e("", e);
				return;
			}
			setIndex(selectedIndex);
		}
	}

	@WXComponentProp(name = "index")
	public void setIndex(int param) {
		Log.d(TAG, "set_index" + param);
		// Before the host view is built the pager is null and the call does nothing.
		if (pagerHScrollView==null){
			return;
		}
		if (container.getChildCount() == 0) {
			return;
		}
		// With three children, 0 to 2 move the pager, while 3 or -1 are ignored.
		if (param >= container.getChildCount() || param < 0) {
			return;
		}
		pagerHScrollView.gotoPage(param);
	}

}
