// Stand-in for the APM agent's click trail (com.welvilio.agent): logs each click it is told of.
package com.welvilio.agent.android.harvest.crash;

import android.util.Log;
import android.view.View;

public final class CrashTrail {
    private static final CrashTrail INSTANCE = new CrashTrail();

    public static CrashTrail getInstance() {
        return INSTANCE;
    }

    public void onClickEventEnter(View view, Class<?> where) {
        Log.d("APM", "click " + where.getSimpleName() + " " + view);
    }
}
