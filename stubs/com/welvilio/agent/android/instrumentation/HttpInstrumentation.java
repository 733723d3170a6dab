// Stand-in for the APM agent's HTTP hook (com.welvilio.agent): hands back the connection it is given.
package com.welvilio.agent.android.instrumentation;

import java.net.URLConnection;

public final class HttpInstrumentation {
    private HttpInstrumentation() {
    }

    public static URLConnection openConnection(URLConnection connection) {
        return connection;
    }
}
