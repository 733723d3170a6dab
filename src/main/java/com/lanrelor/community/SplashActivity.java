/*
 * Shows a full-screen splash whose text fades in over three seconds, then opens BaseActivity on
 * either the index page or the login page, depending on whether "userInfo" is stored in shared
 * preferences, and closes itself. onCreate builds the animation and hands its end to
 * FadeInListener, which does the routing. Each lifecycle override wraps the superclass call with
 * ActivityInfo trace calls.
 */
package com.lanrelor.community;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.TextView;

import com.ixrerex.lanrelor.bbstorage.SharedPreferencesUtil;
import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.Statistics;
import com.welvilio.agent.android.instrumentation.Instrumented;

import tesla.lanrelor.com.teslaui.Activity.BaseActivity;
import tesla.lanrelor.com.teslaui.util.ScreenUtil;
import tesla.lanrelor.com.teslaui.util.StatusBarUtil;

@Instrumented
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        ActivityInfo.startTraceActivity(this.getClass().getName());

        // Window features must be requested before super.onCreate and setContentView add content,
        // so these two lines have to stay first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ScreenUtil.init(this);
        final TextView mContentView = (TextView) findViewById(R.id.fullscreen_content);
        StatusBarUtil.StatusBarLightMode(this);
        // Alpha goes from 0 (invisible) to 1 (opaque). The duration set on the AnimationSet below
        // applies to this child, so the fade lasts 3000 ms.
        AlphaAnimation mAlphaAnimation = new AlphaAnimation(0, 1);
        AnimationSet mAnimationSet = new AnimationSet(false);
        mAnimationSet.addAnimation(mAlphaAnimation);
        mAnimationSet.setDuration(3000);
        mAnimationSet.setAnimationListener(new FadeInListener(this));

        mContentView.startAnimation(mAnimationSet);

        ActivityInfo.endTraceActivity(this.getClass().getName());

    }

    @Override
    public void finish() {
        super.finish();
        ActivityInfo.finishActivity(this.getClass().getName());

    }

    @Override
    public void onPause() {
        ActivityInfo.pauseActivity(this.getClass().getName());
        super.onPause();
    }

    @Override
    public void onResume() {
        ActivityInfo.resumeActivity(this.getClass().getName(), this.getClass().getName());
        super.onResume();
        ActivityInfo.endResumeTrace(this.getClass().getName());

    }

    @Override
    public void onStart() {
        ActivityInfo.onStartTrace(this.getClass().getSimpleName());
        super.onStart();
        ActivityInfo.endStartTrace(this.getClass().getSimpleName());
    }

    @Override
    public void onStop() {
        super.onStop();
        ActivityInfo.stopActivity();
    }

    /**
     * Holds the activity explicitly so the listener can start the next screen and finish the
     * splash when the fade completes.
     */
    private static class FadeInListener implements Animation.AnimationListener {
        final SplashActivity activity;

        FadeInListener(SplashActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            Statistics.onEvent("900000", "splash is active");
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // With a stored "userInfo" key the "url" extra is "index"; without it the extra is
            // "user/login".
            if (SharedPreferencesUtil.contains("userInfo")) {
                this.activity.startActivity(new Intent(this.activity, BaseActivity.class).putExtra("url", "index"));
            } else {
                this.activity.startActivity(new Intent(this.activity, BaseActivity.class).putExtra("url", "user/login"));
            }
            // Finishing after startActivity removes the splash from the back stack, so Back from
            // the next screen does not return to it.
            this.activity.finish();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }
}
