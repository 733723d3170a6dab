/*
 * Implements a Weex navigation bar component whose left, middle and right children are placed into
 * the three matching slots of a NavbarView. Every live bar is also recorded in one static list.
 * initComponentHostView must run before addChild, because addChild writes into the slots of the
 * navbarView it created. getChildLayoutParams turns a full-screen child width into wrap or match
 * sizing, depending on the slot. Setting the data prop on any bar fires a backdata event on the
 * second-newest live bar in the list.
 */
package tesla.lanrelor.com.teslaui.Components.navbar;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.WXLogUtils;
import com.taobao.weex.utils.WXViewUtils;

import java.util.ArrayList;
import java.util.Map;

public class NavBar extends WXVContainer<NavbarView> {
    /**
     * Every NavBar constructed is appended here in construction order until it is destroyed, and
     * the list is shared by all instances.
     */
    private static ArrayList<NavBar> navBars;

    public NavBar(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
        // The shared list is created by the first constructor call and then reused by every later
        // one.
        if (navBars == null) {
            navBars = new ArrayList<>();
        }
        navBars.add(this);
    }

    public NavbarView navbarView;
    /**
     * Each of these holds the most recently added child of its kind, as set by addChild.
     */
    public NavLeftView navLeftView;
    public NavRightView navRightView;
    public NavMiddleView navMiddleView;

    @Override
    protected NavbarView initComponentHostView(@NonNull Context context) {
        navbarView = new NavbarView(context);

        return navbarView;
    }

    @Override
    public void addChild(WXComponent child) {
        // The base container registers the child first. The checks below then move its host view
        // into the matching slot of navbarView. A second child of the same kind is added beside
        // the first, while the field points at the newest one.
        super.addChild(child);
        if (child instanceof NavLeftView) {
            navLeftView = (NavLeftView) child;
            navbarView.leftLayout.addView(child.getHostView());
        }
        if (child instanceof NavMiddleView) {
            navMiddleView = (NavMiddleView) child;
            navbarView.middleLayout.addView(child.getHostView());
        }
        if (child instanceof NavRightView) {
            navRightView = (NavRightView) child;
            navbarView.rightLayout.addView(child.getHostView());
        }

    }

    @Override
    public ViewGroup.LayoutParams getChildLayoutParams(WXComponent child, View view, int width, int height, int left, int right, int top, int bottom) {
        // Screen width is the marker for a child that was given the whole row.
        int screenwidth = WXViewUtils.getScreenWidth(getContext());
        WXLogUtils.d("child" + child.getClass().getSimpleName() + "width" + width + "height" + height + "left" + left + "right" + right + "top" + top + "bottom" + bottom);
        if (child instanceof NavLeftView) {
            // Example: on a 1080 px wide screen, a left child laid out at width 1080 becomes
            // WRAP_CONTENT, while a child of width 200 keeps 200.
            if (width == screenwidth) {
                width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }

        }
        // A middle child at full screen width becomes MATCH_PARENT instead, so it fills its slot.
        if (child instanceof NavMiddleView) {
            if (width == screenwidth) {
                width = ViewGroup.LayoutParams.MATCH_PARENT;
            }

        }
        if (child instanceof NavRightView) {
            if (width == screenwidth) {
                width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }

        }

        return super.getChildLayoutParams(child, view, width, height, left, right, top, bottom);
    }

    // Hands the data back to the previously created navbar
    @WXComponentProp(name = "data")
    public void setdata(Map nextData) {
        // The target is chosen by list position, not by this instance. With live bars [A, B, C],
        // data set on any of them fires on B. With only [A], it fires on A itself.
        NavBar navBar = navBars.get(navBars.size() >= 2 ? navBars.size() - 2 : 0);
        navBar.fireBackData(nextData);

    }

    /**
     * A destroyed navbar leaves the list, so data goes to the live previous one.
     */
    @Override
    public void destroy() {
        super.destroy();
        navBars.remove(this);
    }

    public void fireBackData(Map map) {
        // Sends the map as the params of a "backdata" event for this bar's instance.
        fireEvent("backdata", map);
    }



}
