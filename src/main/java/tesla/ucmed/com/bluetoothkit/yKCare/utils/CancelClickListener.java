/*
 * Logs the second prompt button's click to CrashTrail, cancels the DialogUtil dialog, then
 * forwards the same view to the caller's listener.
 */
package tesla.ucmed.com.bluetoothkit.yKCare.utils;

import android.view.View;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;

@Instrumented
final class CancelClickListener implements View.OnClickListener {
    final View.OnClickListener onClickCallback;

    CancelClickListener(View.OnClickListener oncl) {
        this.onClickCallback = oncl;
    }

    public void onClick(android.view.View v) {
        CrashTrail.getInstance().onClickEventEnter(v, DialogUtil.class);
        DialogUtil.cancelDialog();
        // The listener is shared with the first button, so it must check v to tell the two apart.
        if (this.onClickCallback != null) this.onClickCallback.onClick(v);
    }
}
