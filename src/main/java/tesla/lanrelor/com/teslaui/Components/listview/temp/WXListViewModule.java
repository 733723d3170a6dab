package tesla.lanrelor.com.teslaui.Components.listview.temp;

import com.taobao.weex.WXSDKManager;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.component.WXComponent;

/**
 * 列表的刷新逻辑实现
 */
public class WXListViewModule extends WXModule {

    /**
     * Both the pull-down and the pull-up are finished together, so one call ends whichever of them
     * was running.
     */
    @JSMethod(uiThread = true) //此list下拉刷新和上拉加载更完成后调用
    public void endRefresh(String Ref) {
        WXComponent instance = WXSDKManager.getInstance().getWXRenderManager().getWXComponent(mWXSDKInstance.getInstanceId(), Ref);
        // Only a WXListComponent that has a host view is acted on; anything else the ref resolves
        // to is ignored.
        if (instance instanceof WXListComponent)
            if (instance != null && ((WXListComponent) instance).getHostView() != null) {
                ((WXListComponent) instance).getHostView().finishPullRefresh();
                ((WXListComponent) instance).getHostView().finishPullLoad();
            }

    }
    @JSMethod(uiThread = true) //启动刷新
    public void beginRefresh(String Ref) {
        WXComponent instance = WXSDKManager.getInstance().getWXRenderManager().getWXComponent(mWXSDKInstance.getInstanceId(), Ref);
        // Nothing runs unless the swipe layout has a header view. The action is reset to 0 before
        // startRefresh(0) is called.
        if (instance != null && instance instanceof WXListComponent
                && ((WXListComponent) instance).getHostView() != null
                && ((WXListComponent) instance).getHostView().getSwipeLayout().getHeaderView() != null){
            ((WXListComponent) instance).getHostView().
            getSwipeLayout().mCurrentAction = WXSwipeLayout.PULL_REFRESH;
            ((WXListComponent) instance).getHostView().
                    getSwipeLayout().startRefresh(WXSwipeLayout.PULL_REFRESH);
        }

    }

    @JSMethod(uiThread = true) //此list结束全加载
    public void endNoMoreLoading(String Ref) {
        WXComponent instance = WXSDKManager.getInstance().getWXRenderManager().getWXComponent(mWXSDKInstance.getInstanceId(), Ref);
        if (instance instanceof WXListComponent)
            ((WXListComponent) instance).getHostView().finishPullLoadFinal();

    }
}
