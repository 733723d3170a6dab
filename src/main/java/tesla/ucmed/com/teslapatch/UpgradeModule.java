/*
 * Exposes the upgrade flow to Weex JavaScript as the "upgrade" module, passing each call to
 * UpgradeUtil with the current instance's Android context. init must run before scripts can call
 * the module.
 */
package tesla.ucmed.com.teslapatch;

import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;

import tesla.ucmed.com.teslapatch.upgrade.UpgradeUtil;

public class UpgradeModule extends WXModule {

    /**
     * Native-only entry. Type 2 makes a detected version change open UpgradeActivity, and no
     * callback is involved.
     */
    public void startUpgrade() {
        UpgradeUtil.checkversion(mWXSDKInstance.getContext(), 2, null);
    }

    public static void init() {
        try {
            WXSDKEngine.registerModule("upgrade", UpgradeModule.class);
        } catch (WXException e) {
            e.printStackTrace();
        }
    }


    @JSMethod(uiThread = false)
    public void startUpgrade(JSCallback callback) {
        if (callback == null) { // the call without a callback
            startUpgrade();
            return;
        }
        // Type 3 downloads in place under a dialog and keeps streaming progress events to this
        // callback.
        UpgradeUtil.checkversion(mWXSDKInstance.getContext(), 3, callback);
    }

    @JSMethod(uiThread = true)
    public void download(String url, String version, JSCallback callback) {
        // downloadFile and the path getters read this static context, so it is set before the
        // call.
        UpgradeUtil.mContext = mWXSDKInstance.getContext();
        UpgradeUtil.downloadFile(url, version, callback);
    }

    @JSMethod(uiThread = false)
    public void checkversion(JSCallback callback) {
        UpgradeUtil.checkversionJS(mWXSDKInstance.getContext(), callback);
    }

}
