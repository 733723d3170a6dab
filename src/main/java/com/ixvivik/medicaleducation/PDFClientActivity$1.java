package com.ixvivik.medicaleducation;

import android.view.View;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;

/**
 * Back button in the PDF layout. It returns the read result exactly as the back key does.
 */
@Instrumented
class PDFClientActivity$1
        implements View.OnClickListener {

    PDFClientActivity$1(PDFClientActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, PDFClientActivity.class);
        activity.returnResult();
    }

    final PDFClientActivity activity;

}
