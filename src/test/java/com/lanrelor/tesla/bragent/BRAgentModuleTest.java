/*
 * Drives the BRAgent Weex module through the bridge the way a page would, then inspects what
 * reached the agent's recording fields. The first test sends one call per module method and checks
 * both the start configuration captured on Welvilio.started and the ordered log in
 * Statistics.reported. The second checks that a numeric RateOfLaunch arrives as a float.
 */
package com.lanrelor.tesla.bragent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.alibaba.fastjson.JSONArray;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.welvilio.agent.android.Welvilio;
import com.welvilio.agent.android.harvest.Statistics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The "BRAgent" module hands a page's calls to the APM agent. */
@RunWith(RobolectricTestRunner.class)
public class BRAgentModuleTest {

    @Test
    public void pageCallsReachTheAgent() {
        // Registers the module with the engine before any call is bridged to it.
        BRAgentModule.init();
        WXSDKInstance instance = new WXSDKInstance(RuntimeEnvironment.getApplication());
        // Each row is a method name and its JSON argument array, as a page would pass them; the
        // row order fixes the order expected in Statistics.reported below.
        String[][] calls = {
                {"start", "[{\"token\":\"t-1\",\"NougatEnable\":false,\"channelId\":\"store\"}]"},
                {"onMemberId", "[\"u7\"]"},
                {"onPageStart", "[\"home\", \"Home\"]"},
                {"onPageEnd", "[\"home\", \"Home\"]"},
                {"onEvent", "[\"login\", \"ok\"]"},
                {"setUserInfo", "[{\"name\":\"Ann\"}]"},
        };
        // reported is a static list that outlives a single test, so it is emptied before the calls
        // whose entries are checked.
        Statistics.reported.clear();
        for (String[] call : calls) {
            WXSDKManager.getInstance().getWXBridgeManager().callModuleMethod(instance.getInstanceId(), "BRAgent", call[0], JSONArray.parseArray(call[1]));
        }
        assertEquals("t-1", Welvilio.started.token);
        assertFalse(Welvilio.started.nougatEnable);
        assertEquals("store", Welvilio.started.channelId);
        // The config URL is not part of the start argument; the module supplies it itself.
        assertEquals("https://apm.example/config", Welvilio.started.configUrl);
        // Each call except start leaves one tagged string with its arguments joined by colons, so
        // six calls give five entries; setUserInfo's object is recorded as its JSON text.
        assertEquals(Arrays.asList("memberId:u7", "pageStart:home:Home", "pageEnd:home:Home", "event:login:ok", "userInfo:{\"name\":\"Ann\"}"),
                Statistics.reported);
    }

    @Test
    public void startReadsTheRateOfLaunchAsANumber() {
        // This page is bound to a set-up activity rather than to the application context.
        WXSDKInstance instance = new WXSDKInstance(Robolectric.buildActivity(Activity.class).setup().get());
        WXSDKManager.getInstance().getWXBridgeManager().callModuleMethod(instance.getInstanceId(), "BRAgent", "start",
                JSONArray.parseArray("[{\"token\":\"t-2\",\"RateOfLaunch\":0.5}]"));
        assertEquals("t-2", Welvilio.started.token);
        // 0.5 arrives from JSON as a number and is exact as a float, which is why the tolerance is
        // zero.
        assertEquals(0.5f, Welvilio.started.rateOfLaunch, 0f);
    }
}
