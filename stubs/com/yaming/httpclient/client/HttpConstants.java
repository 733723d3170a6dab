// Stand-in for com.yaming's httpclient HttpConstants (a private library, not served): DEBUG turns on its logging.
package com.yaming.httpclient.client;

public final class HttpConstants {
    private HttpConstants() {
    }

    public static boolean DEBUG = false;
}
