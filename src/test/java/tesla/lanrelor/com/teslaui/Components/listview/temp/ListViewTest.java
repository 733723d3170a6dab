/*
 * Renders a tsl-listview into a WXSDKInstance laid out at 320 by 400 px. Its children are a
 * tsl-refresh, a tsl-header, ten 300-high tsl-cell children and a tsl-loading. The instance's JS
 * listener records every event as "ref:type". Tests drive the BaseBounceView host with vertical
 * drags and the "TSLRefresh" module with bridge calls. They then check the WXSwipeLayout's
 * refreshing state, the inner scroll view's translation and the label in the refresh and loading
 * views. A long pull down at the top refreshes, and a pull up at the bottom loads. endRefresh ends
 * either one, and endNoMoreLoading stops further loads. The last test registers a second
 * WXListViewModule class under the same module name.
 */
package tesla.lanrelor.com.teslaui.Components.listview.temp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.ui.component.WXComponent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import tesla.lanrelor.com.teslaui.R;

/** A page with a tsl-listview (header, cells, tsl-refresh, tsl-loading) and the "TSLRefresh" module, registered as communityApplication does. */
@RunWith(RobolectricTestRunner.class)
public class ListViewTest {
    /**
     * Each fired event in arrival order, as "ref:type"; tests clear it to look only at later
     * events.
     */
    private final List<String> events = new ArrayList<>();
    private WXSDKInstance instance;
    private BaseBounceView<ScrollView> host;
    private WXSwipeLayout swipe;

    @Before
    public void renderPage() throws Exception {
        WXSDKEngine.registerModule("TSLRefresh", WXListViewModule.class);
        WXSDKEngine.registerComponent("tsl-header", WXHeader.class);
        WXSDKEngine.registerComponent("tsl-refresh", WXRefresh.class);
        WXSDKEngine.registerComponent("tsl-loading", WXLoading.class);
        WXSDKEngine.registerComponent("tsl-cell", WXCell.class, true);
        WXSDKEngine.registerComponent("tsl-listview", WXListComponent.class, false);
        instance = new WXSDKInstance(RuntimeEnvironment.getApplication());
        instance.setJSListener(new WXSDKInstance.JSListener() {
            @Override
            public void onCallback(String callbackId, Object data, boolean keepAlive) {
            }

            @Override
            public void onEvent(String ref, String type, Map<String, Object> params, Map<String, Object> domChanges) {
                // Only ref and type are kept; params and domChanges are dropped.
                events.add(ref + ":" + type);
            }
        });
        StringBuilder cells = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            // Each cell entry starts with a comma because the header comes before it. Ten cells at
            // 300 each are far taller than the 400 px viewport, so the list can scroll and has a
            // bottom to pull at.
            cells.append(",{'type':'tsl-cell','ref':'c").append(i).append("','style':{'height':300}}");
        }
        // Single quotes are swapped for double quotes before render, so the JSON is standard.
        instance.render(("{'type':'tsl-listview','ref':'list','children':["
                + "{'type':'tsl-refresh','ref':'refresh','event':['refresh','pullingdown']},"
                + "{'type':'tsl-header','ref':'head','style':{'height':150}}" + cells
                + ",{'type':'tsl-loading','ref':'loading','event':['load','pullingup']}]}").replace('\'', '"'));
        host = ((WXListComponent) component("list")).getHostView();
        swipe = host.getSwipeLayout();
        // An exact 320 by 400 measure and layout give the views real sizes before any drag or
        // height is checked.
        host.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        host.layout(0, 0, 320, 400);
    }

    private WXComponent component(String ref) {
        // Looks up this instance's component for the ref through the render manager.
        return WXSDKManager.getInstance().getWXRenderManager().getWXComponent(instance.getInstanceId(), ref);
    }

    private void call(String method) {
        // Every module call passes only the list ref "list" as its argument.
        WXSDKManager.getInstance().getWXBridgeManager().callModuleMethod(instance.getInstanceId(), "TSLRefresh", method,
                JSONArray.parseArray("[\"list\"]"));
    }

    private String text(String ref) {
        // Both the refresh and loading views show their label in the tslrefresh_txt text view.
        return ((TextView) component(ref).getHostView().findViewById(R.id.tslrefresh_txt)).getText().toString();
    }

    /**
     * Sends down at fromY, ten moves in equal steps 10 ms apart, then up at toY at 110 ms, all at
     * x 100. For example, drag(50, 350) moves 30 px per step.
     */
    private void drag(float fromY, float toY) {
        host.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            host.dispatchTouchEvent(MotionEvent.obtain(0, 10 * i, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
        }
        host.dispatchTouchEvent(MotionEvent.obtain(0, 110, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void listShowsHeaderAndCellsAndScrollsWithTheHeaderStuckOnTop() {
        ScrollView list = host.getInnerView();
        ViewGroup column = (ViewGroup) list.getChildAt(0);
        // The header plus ten cells make eleven children; the refresh and loading views are not in
        // this column.
        assertEquals(11, column.getChildCount());
        View head = component("head").getHostView();
        assertSame(head, column.getChildAt(0));
        assertTrue(head.getHeight() > 0);
        // A cell (300) is twice the header (150), a ratio that holds whatever the scale from style
        // units to pixels.
        assertEquals(head.getHeight() * 2, component("c0").getHostView().getHeight());
        // The refresh view is the swipe layout's header and waits above the list, moved up by its
        // own height.
        assertEquals(-swipe.getHeaderView().getHeight(), swipe.getHeaderView().getTranslationY(), 0f);
        assertSame(component("refresh").getHostView(), swipe.getHeaderView());
        // Dragging up 200 px must scroll the list more than 100 px.
        drag(300, 100);
        assertTrue(list.getScrollY() > 100);
        // The header's top plus its translation equals the scroll offset, so it stays pinned at
        // the visible top.
        assertEquals(list.getScrollY(), head.getTop() + head.getTranslationY(), 0f);
        // Plain scrolling fires no event.
        assertTrue(events.isEmpty());
    }

    @Test
    public void pullDownSendsPullingdownThenRefreshUntilEndRefreshOrDisplayHide() {
        // The idle label of the refresh view, compared exactly as given.
        assertEquals("下拉刷新", text("refresh"));
        drag(50, 350);
        assertEquals("refresh:pullingdown", events.get(0));
        assertEquals("refresh:refresh", events.get(events.size() - 1));
        // Every event except the final refresh is pullingdown, so pullingdown repeats while the
        // finger moves and refresh fires once, on release.
        assertEquals(events.size() - 1, Collections.frequency(events, "refresh:pullingdown"));
        assertTrue(swipe.isRefreshing());
        assertEquals("正在加载数据...", text("refresh"));
        // While refreshing, the inner view is pushed down by the header height so the refresh view
        // stays in sight.
        assertEquals(swipe.getHeaderView().getHeight(), host.getInnerView().getTranslationY(), 0f);

        call("endRefresh");
        assertFalse(swipe.isRefreshing());
        assertEquals(0f, host.getInnerView().getTranslationY(), 0f);

        drag(50, 350);
        assertTrue(swipe.isRefreshing());
        // Setting display to hide on the refresh component ends the refresh just as endRefresh
        // does.
        component("refresh").updateProperties(Collections.<String, Object>singletonMap("display", "hide"));
        assertFalse(swipe.isRefreshing());
        // One refresh per long pull, two pulls in all.
        assertEquals(2, Collections.frequency(events, "refresh:refresh"));
    }

    @Test
    public void shortPullDownMovesBackWithoutRefresh() {
        // A 20 px pull sends pullingdown but is too short to refresh, and on release the list
        // returns to translation 0.
        drag(50, 70);
        assertTrue(events.contains("refresh:pullingdown"));
        assertFalse(events.contains("refresh:refresh"));
        assertFalse(swipe.isRefreshing());
        assertEquals(0f, host.getInnerView().getTranslationY(), 0f);
    }

    @Test
    public void pullUpAtTheEndLoadsUntilEndRefreshAndEndNoMoreLoadingShowsAllLoaded() {
        drag(50, 350);
        // A pull down at the top never triggers the loading side.
        assertFalse(events.contains("loading:pullingup"));
        events.clear();
        call("endRefresh");
        // The oversized offset leaves the list at its bottom, so the next upward drag pulls the
        // loading view.
        host.getInnerView().scrollTo(0, 100000);
        drag(350, 50);
        assertEquals("loading:pullingup", events.get(0));
        assertEquals("loading:load", events.get(events.size() - 1));
        // The label of the loading view while it loads, compared exactly as given.
        assertEquals("正在加载更多数据...", text("loading"));
        assertTrue(swipe.isRefreshing());

        call("endRefresh");
        assertFalse(swipe.isRefreshing());
        assertEquals(0f, host.getInnerView().getTranslationY(), 0f);

        // After endNoMoreLoading the label shows the all-loaded text, and a later pull up at the
        // bottom sends nothing, starts no load and keeps that label.
        call("endNoMoreLoading");
        assertEquals("已经全部加载完毕", text("loading"));
        events.clear();
        drag(350, 50);
        assertTrue(events.isEmpty());
        assertFalse(swipe.isRefreshing());
        assertEquals("已经全部加载完毕", text("loading"));
    }

    @Test
    public void beginRefreshStartsARefresh() {
        call("beginRefresh");
        // beginRefresh sends refresh once with no pullingdown and shows the refresh view as a pull
        // would.
        assertEquals(Collections.singletonList("refresh:refresh"), events);
        assertTrue(swipe.isRefreshing());
        assertEquals(swipe.getHeaderView().getHeight(), host.getInnerView().getTranslationY(), 0f);
    }

    @Test
    public void beginRefreshOnAListWithoutRefreshDoesNothing() {
        // A second render on the same instance gives a list with one cell and no tsl-refresh, so
        // beginRefresh has no refresh view to start and fires nothing.
        instance.render("{\"type\":\"tsl-listview\",\"ref\":\"list\",\"children\":[{\"type\":\"tsl-cell\"}]}");
        call("beginRefresh");
        assertTrue(events.isEmpty());
        assertFalse(((WXListComponent) component("list")).getHostView().getSwipeLayout().isRefreshing());
    }

    @Test
    public void wxIntiModuleEndsTheRefreshAndMarksAllLoaded() throws Exception {
        // Registers the Modules package's WXListViewModule under the same module name. With it,
        // beginRefresh fires no event, while endRefresh still ends a pulled refresh and
        // endNoMoreLoading sets isfinal and the all-loaded label.
        WXSDKEngine.registerModule("TSLRefresh", tesla.lanrelor.com.teslaui.Modules.WXListViewModule.class);
        call("beginRefresh");
        assertTrue(events.isEmpty());
        drag(50, 350);
        call("endRefresh");
        assertFalse(swipe.isRefreshing());
        call("endNoMoreLoading");
        assertTrue(swipe.isfinal);
        assertEquals("已经全部加载完毕", text("loading"));
    }
}
