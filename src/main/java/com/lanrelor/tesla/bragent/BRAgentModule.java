/*
 * Weex module that exposes a monitoring and statistics agent to JavaScript. init registers it
 * under the name BRAgent, and start configures and launches the agent from an options map. The
 * remaining methods forward member, page, event and user-info calls straight to the agent's
 * statistics API.
 */
package com.lanrelor.tesla.bragent;

import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;

import java.util.Map;

public class BRAgentModule extends WXModule {

    /**
     * Default application token. start replaces it when params carry "token", and the new value
     * stays on this module instance for later start calls that omit it.
     */
    private String Token = "YOUR_WELVILIO_APP_TOKEN";

    public static void init() {
        try {
            WXSDKEngine.registerModule("BRAgent", BRAgentModule.class);
        } catch (WXException e) {
            e.printStackTrace();
        }
    }

    /**
     * 启动Bonree SDK
     *
     * @param params 参数列表
     */
    @JSMethod
    public void start(Map params) {

        // Each option is read only if its key is present; otherwise the default just above it is
        // used. The casts expect strings for token, ConfigUrl and channelId and booleans for the
        // three flags. A wrong type throws ClassCastException, and a null flag value throws on
        // unboxing.
        if (params.containsKey("token")) {
            Token = (String) params.get("token");
        }

        String configUrl = "https://apm.example/config";
        if (params.containsKey("ConfigUrl")) {
            configUrl = (String) params.get("ConfigUrl");
        }

        boolean NougatEnable = true;
        if (params.containsKey("NougatEnable")) {
            NougatEnable = (boolean) params.get("NougatEnable");
        }

        boolean CrashReportingEnabled = true;
        if (params.containsKey("CrashReportingEnabled")) {
            CrashReportingEnabled = (boolean) params.get("CrashReportingEnabled");
        }

        boolean AsynchronismEnabled = false;
        if (params.containsKey("AsynchronismEnabled")) {
            AsynchronismEnabled = (boolean) params.get("AsynchronismEnabled");
        }

        float RateOfLaunch = 1.0f;
        if (params.containsKey("RateOfLaunch")) {
            // Going through Number accepts any numeric JS value, for example an integer 1 or a
            // double 0.5, and narrows it to float.
            RateOfLaunch = ((Number) params.get("RateOfLaunch")).floatValue();
        }

        String channelId = "xiaomi";
        if (params.containsKey("channelId")) {
            channelId = (String) params.get("channelId");
        }

        // The builder chain starts the agent with the context of the Weex instance that owns this
        // module.
        com.welvilio.agent.android.Welvilio.withApplicationToken(Token).withConfigUrl(configUrl)
                .withNougatEnable(NougatEnable).withCrashReportingEnabled(CrashReportingEnabled)
                .withAsynchronismEnabled(AsynchronismEnabled).withRateOfLaunch(RateOfLaunch)
                .withChannelId(channelId)
                .start(mWXSDKInstance.getContext());
    }

    /**
     * 业务指标系统
     *
     * @param userId ID
     */
    @JSMethod
    public void onMemberId(String userId) {
        com.welvilio.agent.android.harvest.Statistics.onMemberId(userId);
    }

    /**
     * 自定义页面控制 统计页面访问
     *
     * @param PageName  页面名称
     * @param PageTitle 页面title
     */
    @JSMethod
    public void onPageStart(String PageName, String PageTitle) {
        com.welvilio.agent.android.harvest.Statistics.onPageStart(PageName, PageTitle);
    }

    /**
     * 自定义页面控制 统计页面离开
     *
     * @param PageName  页面名称
     * @param PageTitle 页面title
     */
    @JSMethod
    public void onPageEnd(String PageName, String PageTitle) {
        com.welvilio.agent.android.harvest.Statistics.onPageEnd(PageName, PageTitle);
    }

    /**
     * 自定义页面控制 统计自定义 事件
     *
     * @param Event      事件名称
     * @param EventValue 事件值
     */
    @JSMethod
    public void onEvent(String Event, String EventValue) {
        com.welvilio.agent.android.harvest.Statistics.onEvent(Event, EventValue);
    }

    @JSMethod
    public void setUserInfo(Map params) {
        // The map is handed over as received, with no key checks here.
        com.welvilio.agent.android.harvest.Statistics.setUserInfo(params);
    }

}
