// Stand-in for the Tencent XG push SDK: a plain push service that registers this device with a token kept on it.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class XGPushManager {
    private static final String PREFS = "xg_push";

    /** Registers the device; the callback gets the device's token on the main looper. */
    public static void registerPush(Context context, final XGIOperateCallback callback) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // The token is a random id kept in local preferences and the callback always succeeds,
        // unlike the real push SDK, which registers with its push server and can fail.
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("token", token).apply();
        }
        final String registered = token;
        new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(registered, 0));
    }

    public static void unregisterPush(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove("token").apply();
    }
}
