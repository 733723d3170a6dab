/*
 * Lets Weex JavaScript drive pull-to-refresh on list components, looked up by ref in this
 * instance. It can stop the refresh and load-more indicators or mark the list as having no more
 * data. A ref naming anything other than a WXListComponent, or nothing, is ignored.
 */
package tesla.lanrelor.com.teslaui.Modules;

import com.taobao.weex.WXSDKManager;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.component.WXComponent;

import tesla.lanrelor.com.teslaui.Components.listview.temp.WXListComponent;

public class WXListViewModule extends WXModule {
    @JSMethod(uiThread = true)
    public void endRefresh(String ref) {
        WXComponent mComponent;
        mComponent = WXSDKManager.getInstance().getWXRenderManager().getWXComponent(mWXSDKInstance.getInstanceId(), ref);
        if (mComponent instanceof WXListComponent) {
            // Both the top refresh and the bottom load indicators are finished, whichever of them
            // was running.
            if (mComponent != null && ((WXListComponent) mComponent).getHostView() != null) {
                ((WXListComponent) mComponent).getHostView().finishPullRefresh();
                ((WXListComponent) mComponent).getHostView().finishPullLoad();
            }
        }
    }

    @JSMethod(uiThread = true)
    public void beginRefresh(String ref) {
        WXComponent mComponent;
        mComponent = WXSDKManager.getInstance().getWXRenderManager().getWXComponent(mWXSDKInstance.getInstanceId(), ref);
        if (mComponent != null && mComponent instanceof WXListComponent
                && ((WXListComponent) mComponent).getHostView() != null
                && ((WXListComponent) mComponent).getHostView().getSwipeLayout().getHeaderView() != null) {
        }
    }


    @JSMethod(uiThread = true)
    public void endNoMoreLoading(String ref) {
        WXComponent mComponent;
        mComponent = WXSDKManager.getInstance().getWXRenderManager().getWXComponent(mWXSDKInstance.getInstanceId(), ref);
        // Unlike endRefresh, this calls finishPullLoadFinal without checking that the host view
        // exists.
        if (mComponent instanceof WXListComponent) {
            ((WXListComponent) mComponent).getHostView().finishPullLoadFinal();
        }
    }

}
