// Stand-in for the APM agent's start-up builder (com.welvilio.agent): keeps the settings it was started with.
package com.welvilio.agent.android;

import android.content.Context;

public class Welvilio {
    /** The agent as last started, or null. */
    public static Welvilio started;
    public final String token;
    public String configUrl;
    public boolean nougatEnable;
    public boolean crashReportingEnabled;
    public boolean asynchronismEnabled;
    public float rateOfLaunch;
    public String channelId;

    private Welvilio(String token) {
        this.token = token;
    }

    public static Welvilio withApplicationToken(String token) {
        return new Welvilio(token);
    }

    public Welvilio withConfigUrl(String url) {
        configUrl = url;
        return this;
    }

    public Welvilio withNougatEnable(boolean enable) {
        nougatEnable = enable;
        return this;
    }

    public Welvilio withCrashReportingEnabled(boolean enable) {
        crashReportingEnabled = enable;
        return this;
    }

    public Welvilio withAsynchronismEnabled(boolean enable) {
        asynchronismEnabled = enable;
        return this;
    }

    public Welvilio withRateOfLaunch(float rate) {
        rateOfLaunch = rate;
        return this;
    }

    public Welvilio withChannelId(String id) {
        channelId = id;
        return this;
    }

    public void start(Context context) {
        started = this;
    }
}
