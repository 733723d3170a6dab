// Stand-in for the APM agent's activity tracing (com.welvilio.agent): records the trace calls in the log only.
package com.welvilio.agent.android.harvest;

import android.util.Log;

public final class ActivityInfo {
    private static final String TAG = "APM";

    private ActivityInfo() {
    }

    public static void startTraceActivity(String name) {
        Log.d(TAG, "startTraceActivity " + name);
    }

    public static void endTraceActivity(String name) {
        Log.d(TAG, "endTraceActivity " + name);
    }

    public static void finishActivity(String name) {
        Log.d(TAG, "finishActivity " + name);
    }

    public static void pauseActivity(String name) {
        Log.d(TAG, "pauseActivity " + name);
    }

    public static void resumeActivity(String name, String page) {
        Log.d(TAG, "resumeActivity " + name + " " + page);
    }

    public static void endResumeTrace(String name) {
        Log.d(TAG, "endResumeTrace " + name);
    }

    public static void onStartTrace(String name) {
        Log.d(TAG, "onStartTrace " + name);
    }

    public static void endStartTrace(String name) {
        Log.d(TAG, "endStartTrace " + name);
    }

    public static void stopActivity() {
        Log.d(TAG, "stopActivity");
    }
}
