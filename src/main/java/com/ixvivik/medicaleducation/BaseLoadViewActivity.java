/*
 * Abstract activity that switches between a loading view and a content view, and reports each
 * lifecycle step to the ActivityInfo tracer. Subclasses supply the two view ids and onDataLoaded.
 * showContent looks up both views on first use and caches them in the fields, and showLoading uses
 * the cached load view. So showContent must have run before showLoading.
 */
package com.ixvivik.medicaleducation;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.ixvivik.medicaleducation.util.ViewUtils;

@Instrumented
public abstract class BaseLoadViewActivity<T> extends Activity implements OnLoadingDialogListener<T> {
    protected View loadView;
    protected View contentView;

    protected abstract int getLoadViewId();

    protected abstract int getContentViewId();

    @Override
    public int getStatusResId() {
        return 0;
    }

    @Override
    public void showContent() {
        // Each view is found once and kept, so later calls skip findViewById.
        if (loadView == null) {
            loadView = findViewById(getLoadViewId());
        }
        if (contentView == null) {
            contentView = findViewById(getContentViewId());
        }
        // Both ids must resolve in the current layout; otherwise this throws rather than leaving
        // the screen half switched.
        if (loadView != null && contentView != null) {
            ViewUtils.setGone(loadView, false);
            ViewUtils.setGone(contentView, true);
        } else {
            throw new RuntimeException("loadView or contentView is null, you need suport contentResId or loadResId");
        }
    }

    @Override
    public void showLoading(Message msg) {
        ViewUtils.setGone(loadView, true);
    }

    @Override
    public abstract void onDataLoaded(T data);

    @Override
    public void finish() {
        super.finish();
        ActivityInfo.finishActivity(getClass().getName());
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The start and end trace calls bracket super.onCreate, so the traced span covers the
        // framework's creation work.
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(bundle);
        ActivityInfo.endTraceActivity(getClass().getName());
    }


    @Override
    public void onPause() {
        ActivityInfo.pauseActivity(getClass().getName());
        super.onPause();
    }

    @Override
    public void onResume() {
        // Same bracketing as onCreate and onStart: a start mark, the super call, then an end mark.
        // onPause and onStop instead report once, before or after super.
        ActivityInfo.resumeActivity(getClass().getName(), getClass().getName());
        super.onResume();
        ActivityInfo.endResumeTrace(getClass().getName());
    }

    @Override
    public void onStart() {
        ActivityInfo.onStartTrace(getClass().getSimpleName());
        super.onStart();
        ActivityInfo.endStartTrace(getClass().getSimpleName());
    }

    @Override
    public void onStop() {
        super.onStop();
        ActivityInfo.stopActivity();
    }
}
