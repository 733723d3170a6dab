package com.lanrelor.community;

import android.content.Intent;
import android.view.animation.Animation;

import com.ixrerex.lanrelor.bbstorage.SharedPreferencesUtil;
import com.welvilio.agent.android.harvest.Statistics;

import tesla.lanrelor.com.teslaui.Activity.BaseActivity;

/**
 * Fade-in listener: picks the first page from login state and closes the launch screen.
 */
class SplashActivity$1 implements Animation.AnimationListener {
    final SplashActivity activity;

    SplashActivity$1(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        Statistics.onEvent("900000", "splash is active");
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // A stored "userInfo" entry counts as logged in, whatever its value.
        if (SharedPreferencesUtil.contains("userInfo")) {
            this.activity.startActivity(new Intent(this.activity, BaseActivity.class).putExtra("url", "index"));
        } else {
            this.activity.startActivity(new Intent(this.activity, BaseActivity.class).putExtra("url", "user/login"));
        }
        // Finishing here keeps the Back key from returning to the launch screen.
        this.activity.finish();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
