/*
 * Builds one OkHttp client with 15-second connect, read and write timeouts and a size-capped disk
 * cache, and installs it as the client that OkHttpUtils uses for later requests. Call init once at
 * startup, before requests go out through OkHttpUtils.
 */
package com.ixrerex.lanrelor.bbnet;

import android.content.Context;

import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

/**
 * Sets up the HTTP client that the network modules share: timeouts and a response cache in the
 * app's cache dir.
 */
public class BBNetConfig {
    public static final long TIMEOUT_SECONDS = 15;
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes, the cap on the response cache.
     */
    public static final long CACHE_BYTES = 10 * 1024 * 1024;

    public static void init(Context context) {
        // The cache lives in the subfolder "bbnet" of the app's cache dir, which the system may
        // clear when storage runs low.
        OkHttpUtils.initClient(new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .cache(new Cache(new File(context.getCacheDir(), "bbnet"), CACHE_BYTES))
                .build());
    }
}
