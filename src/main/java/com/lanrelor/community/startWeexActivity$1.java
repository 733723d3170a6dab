package com.lanrelor.community;

import android.content.Intent;
import android.view.View;

import com.ixrerex.lanrelor.bbstorage.SharedPreferencesUtil;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;

import tesla.lanrelor.com.teslaui.Activity.BaseActivity;
import tesla.lanrelor.com.teslaui.util.Bundle_confing;

/**
 * Demo button: turns debug mode off, then picks home or login from the stored "userInfo" entry.
 */
@Instrumented
class startWeexActivity$1 implements View.OnClickListener {
    final startWeexActivity activity;

    startWeexActivity$1(startWeexActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, startWeexActivity.class);
        // This must be cleared before starting the page so an earlier debug run does not carry
        // over.
        Bundle_confing.isdebug = false;
        if (SharedPreferencesUtil.contains("userInfo")) {
            // This activity is not finished, so Back returns to this launcher screen.
            this.activity.startActivity(new Intent(this.activity, BaseActivity.class).putExtra("url", "index"));
        } else {
            this.activity.startActivity(new Intent(this.activity, BaseActivity.class).putExtra("url", "user/login"));
        }
    }
}
