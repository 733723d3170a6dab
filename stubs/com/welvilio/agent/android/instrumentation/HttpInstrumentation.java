// Stand-in for the "welvilio" APM agent's HttpInstrumentation (not served): the agent wraps connections to time
// them; here the connection is handed back as it is.
package com.welvilio.agent.android.instrumentation;

import java.net.URLConnection;

public final class HttpInstrumentation {
    private HttpInstrumentation() {
    }

    public static URLConnection openConnection(URLConnection connection) {
        return connection;
    }
}
