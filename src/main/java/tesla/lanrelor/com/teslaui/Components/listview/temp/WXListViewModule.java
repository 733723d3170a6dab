/*
 * Lets script code drive the pull-to-refresh and load-more state of a list component, on the UI
 * thread, using the component's ref. Each method finds the component in the render manager by the
 * current instance id and that ref. It acts only when the result is a WXListComponent, and then
 * calls into its host view. endRefresh closes both indicators, beginRefresh starts a refresh from
 * code, and endNoMoreLoading puts loading into its final state.
 */
package tesla.lanrelor.com.teslaui.Components.listview.temp;

import com.taobao.weex.WXSDKManager;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.component.WXComponent;

/**
 * 列表的刷新逻辑实现
 */
public class WXListViewModule extends WXModule {

    @JSMethod(uiThread = true) //此list下拉刷新和上拉加载更完成后调用
    public void endRefresh(String ref) {
        WXComponent component = WXSDKManager.getInstance().getWXRenderManager().getWXComponent(mWXSDKInstance.getInstanceId(), ref);
        // An unknown ref or another component type makes the call a no-op. Both the refresh and
        // load indicators are finished together, so one call ends whichever gesture was active.
        if (component instanceof WXListComponent)
            if (component != null && ((WXListComponent) component).getHostView() != null) {
                ((WXListComponent) component).getHostView().finishPullRefresh();
                ((WXListComponent) component).getHostView().finishPullLoad();
            }

    }
    @JSMethod(uiThread = true) //启动刷新
    public void beginRefresh(String ref) {
        WXComponent component = WXSDKManager.getInstance().getWXRenderManager().getWXComponent(mWXSDKInstance.getInstanceId(), ref);
        // Skips unless the host view exists and its swipe layout has a header view. The layout's
        // current action is set to PULL_REFRESH before startRefresh runs with that same action.
        if (component != null && component instanceof WXListComponent
                && ((WXListComponent) component).getHostView() != null
                && ((WXListComponent) component).getHostView().getSwipeLayout().getHeaderView() != null){
            ((WXListComponent) component).getHostView().
            getSwipeLayout().mCurrentAction = WXSwipeLayout.PULL_REFRESH;
            ((WXListComponent) component).getHostView().
                    getSwipeLayout().startRefresh(WXSwipeLayout.PULL_REFRESH);
        }

    }

    @JSMethod(uiThread = true) //此list结束全加载
    public void endNoMoreLoading(String ref) {
        WXComponent component = WXSDKManager.getInstance().getWXRenderManager().getWXComponent(mWXSDKInstance.getInstanceId(), ref);
        // Uses the final-load call rather than finishPullLoad, so the list is put into its
        // fully-loaded state instead of just ending the current load.
        if (component instanceof WXListComponent)
            ((WXListComponent) component).getHostView().finishPullLoadFinal();

    }
}
