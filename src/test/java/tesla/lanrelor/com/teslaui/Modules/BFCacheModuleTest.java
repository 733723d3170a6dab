package tesla.lanrelor.com.teslaui.Modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixrerex.lanrelor.bbstorage.SharedPreferencesUtil;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.common.WXRenderStrategy;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The cache module as a page uses it: registered by name and called through the Weex bridge. */
@RunWith(RobolectricTestRunner.class)
public class BFCacheModuleTest {

    @Test
    public void savesAndReadsAValueThroughTheBridge() throws Exception {
        SharedPreferencesUtil.init(RuntimeEnvironment.getApplication(), "share_cache");
        WXSDKEngine.registerModule("BFCache", BFCacheModule.class);
        WXSDKInstance instance = new WXSDKInstance(RuntimeEnvironment.getApplication());
        final List<Object[]> js = new ArrayList<>();
        instance.setJSListener(new WXSDKInstance.JSListener() {
            @Override
            public void onCallback(String callbackId, Object data, boolean keepAlive) {
                js.add(new Object[]{callbackId, data});
            }

            @Override
            public void onEvent(String ref, String type, Map<String, Object> params, Map<String, Object> domChanges) {
            }
        });
        final View[] root = new View[1];
        instance.registerRenderListener(new IWXRenderListener() {
            public void onViewCreated(WXSDKInstance i, View view) { root[0] = view; }
            public void onRenderSuccess(WXSDKInstance i, int width, int height) { }
            public void onRefreshSuccess(WXSDKInstance i, int width, int height) { }
            public void onException(WXSDKInstance i, String errCode, String msg) { throw new AssertionError(msg); }
        });
        instance.render("cache", "{\"type\":\"div\",\"ref\":\"root\",\"children\":[{\"type\":\"div\",\"ref\":\"box\"}]}",
                null, null, WXRenderStrategy.APPEND_ONCE);
        assertNotNull(root[0]);
        assertSame(root[0], WXSDKManager.getInstance().getWXRenderManager().getWXComponent(instance.getInstanceId(), "root").getHostView());

        WXSDKManager.getInstance().getWXBridgeManager().callModuleMethod(instance.getInstanceId(), "BFCache", "save",
                JSONArray.parseArray("[{\"a\":1,\"b\":2},\"profile\",\"cb1\"]"));
        WXSDKManager.getInstance().getWXBridgeManager().callModuleMethod(instance.getInstanceId(), "BFCache", "getValue",
                JSONArray.parseArray("[\"profile\",\"cb2\"]"));

        assertEquals("cb1", js.get(0)[0]);
        assertEquals("success", ((Map) js.get(0)[1]).get("success"));
        assertEquals("cb2", js.get(1)[0]);
        JSONObject val = (JSONObject) ((Map) js.get(1)[1]).get("val");
        assertEquals(2, val.getIntValue("b"));
    }
}
