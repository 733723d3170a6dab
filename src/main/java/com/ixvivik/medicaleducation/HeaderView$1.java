package com.ixvivik.medicaleducation;

import android.view.View;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;

/**
 * Listener for the small left button from the activity-based constructor. It finishes the
 * activity, with the optional jump.
 */
@Instrumented
class HeaderView$1
        implements View.OnClickListener {

    HeaderView$1(HeaderView headerView) {
        this.headerView = headerView;
    }

    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, HeaderView.class);
        headerView.finishWithJump();
    }

    final HeaderView headerView;

}
