/*
 * Reports, through the ConnectivityManager's active network, whether the device has a connected
 * network and whether that network is Wi-Fi.
 */
package com.ixvivik.medicaleducation.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Device state.
 */
public final class AndroidUtils {
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_MOBILE = 2;

    private AndroidUtils() {
    }

    /** NETWORK_NONE without a connected network, NETWORK_WIFI on Wi-Fi, else NETWORK_MOBILE. */
    public static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A null active network (no link at all) and one that is still connecting both count as
        // NETWORK_NONE.
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        // Every connected type other than Wi-Fi, such as Ethernet or Bluetooth tethering, maps to
        // NETWORK_MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
    }
}
