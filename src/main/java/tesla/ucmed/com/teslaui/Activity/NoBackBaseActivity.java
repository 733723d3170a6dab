/*
 * Same Weex page activity as BaseWeexActivity, but it swallows the hardware back key's down event
 * before the superclass sees it; every other key passes through.
 */
package tesla.ucmed.com.teslaui.Activity;

import android.view.KeyEvent;

import com.welvilio.agent.android.instrumentation.Instrumented;

@Instrumented
public class NoBackBaseActivity extends BaseWeexActivity {
    public static final String TAG = "NoBackBaseActivity";
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
