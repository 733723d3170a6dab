/*
 * Binds a shared title bar's buttons, title text and progress bar, found by fixed ids either in
 * the activity or inside a given view. It exposes chainable setters that change their images, text
 * and visibility. Both constructors wire the small left button to finishWithJump, which finishes
 * the owning activity. It then starts a target activity only when setJumpOnFinish(true) and
 * setTargetClass have both been called. The plain getters and setters swap raw view references and
 * never move listeners.
 */
package com.ixvivik.medicaleducation;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixvivik.medicaleducation.util.ViewUtils;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.yaming.utils.ActivityUtils;

/**
 * 共享的标题布局
 */
public final class HeaderView {
    private final Activity activity;
    /**
     * Stays null unless setTargetClass is called, in which case finishWithJump only finishes.
     */
    private Class<? extends Activity> targetActivity = null;
    /**
     * Defaults to false, so jumping must be turned on explicitly.
     */
    private boolean jumpOnFinish;
    private ImageButton leftLargeButton;
    private ImageButton leftSmallButton;
    private TextView titleView;
    private ImageButton rightLargeButton;
    private ImageButton rightSmallButton;
    private Button rightButton;
    private ProgressBar progressBar;

    public HeaderView(Activity activity) {
        this.activity = activity;
        leftLargeButton = BK.findViewInActivity(activity, R.id.header_left_large);
        leftSmallButton = BK.findViewInActivity(activity, R.id.header_left_small);
        titleView = BK.findViewInActivity(activity, R.id.header_title);
        rightLargeButton = BK.findViewInActivity(activity, R.id.header_right_large);
        rightSmallButton = BK.findViewInActivity(activity, R.id.header_right_small);
        rightButton = BK.findViewInActivity(activity, R.id.header_right_btn);
        progressBar = BK.findViewInActivity(activity, R.id.header_progress);
        // The layout must contain header_left_small; if it is absent the lookup gives null and
        // this call throws a NullPointerException.
        leftSmallButton.setOnClickListener(new FinishClickListener(this));
    }

    /**
     * For a header inside an inflated view: ids are searched only within contentView, while
     * finishing still goes through the given activity.
     */
    public HeaderView(Activity activity, View contentView) {
        this.activity = activity;
        leftLargeButton = BK.findViewInView(contentView, R.id.header_left_large);
        leftSmallButton = BK.findViewInView(contentView, R.id.header_left_small);
        titleView = BK.findViewInView(contentView, R.id.header_title);
        rightLargeButton = BK.findViewInView(contentView, R.id.header_right_large);
        rightSmallButton = BK.findViewInView(contentView, R.id.header_right_small);
        rightButton = BK.findViewInView(contentView, R.id.header_right_btn);
        progressBar = BK.findViewInView(contentView, R.id.header_progress);
        leftSmallButton.setOnClickListener(new FinishClickListener(this));
    }

    public ImageButton getLeftLargeButton() {
        return leftLargeButton;
    }

    public void setLeftLargeButton(ImageButton leftLargeButton) {
        this.leftLargeButton = leftLargeButton;
    }

    public ImageButton getLeftSmallButton() {
        return leftSmallButton;
    }

    /**
     * Only the reference changes. The finish listener stays on the button found by the
     * constructor, while later image and visibility calls act on the new one.
     */
    public void setLeftSmallButton(ImageButton leftSmallButton) {
        this.leftSmallButton = leftSmallButton;
    }

    public ImageButton getRightLargeButton() {
        return rightLargeButton;
    }

    public void setRightLargeButton(ImageButton rightLargeButton) {
        this.rightLargeButton = rightLargeButton;
    }

    public ImageButton getRightSmallButton() {
        return rightSmallButton;
    }

    public void setRightSmallButton(ImageButton rightSmallButton) {
        this.rightSmallButton = rightSmallButton;
    }

    public Button getRightButton() {
        return rightButton;
    }

    public void setRightButton(Button rightButton) {
        this.rightButton = rightButton;
    }

    /**
     * The argument is passed unchanged to ViewUtils.setInvisible, so its sense is that of the
     * parameter name, invisible.
     */
    public HeaderView setLeftSmallVisible(boolean invisible) {
        ViewUtils.setInvisible(leftSmallButton, invisible);
        return this;
    }

    public HeaderView setRightSmallVisible(boolean invisible) {
        ViewUtils.setInvisible(rightSmallButton, invisible);
        return this;
    }

    public HeaderView setLeftSmallImage(int resId) {
        leftSmallButton.setImageResource(resId);
        return this;
    }

    /**
     * Setting an image also clears the button's gone state, so callers need no separate visibility
     * step; setRightButtonText does the same for the text button.
     */
    public HeaderView setRightSmallImage(int resId) {
        rightSmallButton.setImageResource(resId);
        ViewUtils.setGone(rightSmallButton, false);
        return this;
    }

    public HeaderView setRightButtonText(int resId) {
        rightButton.setText(resId);
        ViewUtils.setGone(rightButton, false);
        return this;
    }

    /**
     * Here the flag is the gone value handed to ViewUtils.setGone, not a visible flag.
     */
    public HeaderView setProgressVisible(boolean gone) {
        ViewUtils.setGone(progressBar, gone);
        return this;
    }

    /**
     * showHomeIcon and showBackIcon only swap the drawable; a click still finishes through
     * finishWithJump.
     */
    public HeaderView showHomeIcon() {
        leftSmallButton.setImageResource(R.drawable.btn_home_selector);
        return this;
    }

    public HeaderView showBackIcon() {
        leftSmallButton.setImageResource(R.drawable.btn_back_selector);
        return this;
    }

    public HeaderView setTitleRes(int resId) {
        titleView.setText(resId);
        return this;
    }

    public HeaderView setTitle(CharSequence title) {
        titleView.setText(title);
        return this;
    }

    /**
     * Reads back whatever text is shown, whether it was set from a resource or from a
     * CharSequence.
     */
    public String getTitle() {
        return titleView.getText().toString();
    }

    public HeaderView setTitleBackground(int resId) {
        titleView.setBackgroundResource(resId);
        return this;
    }

    public HeaderView setTargetClass(Class<Activity> targetActivity) {
        this.targetActivity = targetActivity;
        return this;
    }

    public void setJumpOnFinish(boolean jumpOnFinish) {
        this.jumpOnFinish = jumpOnFinish;
    }

    /**
     * 结束带跳转的activity
     */
    public void finishWithJump() {
        // finish() runs before any new activity is started. With the defaults (jumpOnFinish false,
        // no target) nothing else happens.
        activity.finish();
        if (jumpOnFinish && activity != null && targetActivity !=null) {
            ActivityUtils.startActivity(activity, targetActivity);
        }
    }

    /**
     * Listener for the small left button, set by both constructors. It finishes the activity,
     * with the optional jump.
     */
    @Instrumented
    private static class FinishClickListener
            implements View.OnClickListener {

        FinishClickListener(HeaderView headerView) {
            this.headerView = headerView;
        }

        @Override
        public void onClick(View v) {
            // The click is recorded with CrashTrail before the activity finishes.
            CrashTrail.getInstance().onClickEventEnter(v, HeaderView.class);
            headerView.finishWithJump();
        }

        /**
         * The listener reads the HeaderView's jump settings at click time, so changes made after
         * construction still apply.
         */
        final HeaderView headerView;

    }
}
