// Stand-in for the APM agent's statistics API (com.welvilio.agent): keeps what the app reports, for the log and the tests.
package com.welvilio.agent.android.harvest;

import android.util.Log;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Statistics {
    /** What has been reported, oldest first: "event:id:value", "pageStart:name:title", ... */
    public static final List<String> reported = new ArrayList<>();
    public static String memberId;
    public static Map<String, Object> userInfo = new HashMap<>();

    private Statistics() {
    }

    private static void report(String line) {
        reported.add(line);
        Log.d("APM", line);
    }

    public static void onEvent(String eventId, String eventValue) {
        report("event:" + eventId + ":" + eventValue);
    }

    public static void onMemberId(String id) {
        memberId = id;
        report("memberId:" + id);
    }

    public static void onPageStart(String pageName, String pageTitle) {
        report("pageStart:" + pageName + ":" + pageTitle);
    }

    public static void onPageEnd(String pageName, String pageTitle) {
        report("pageEnd:" + pageName + ":" + pageTitle);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void setUserInfo(Map info) {
        userInfo = new HashMap<String, Object>(info);
        report("userInfo:" + info);
    }
}
