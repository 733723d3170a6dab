/*
 * Base activity that reports each lifecycle step to the ActivityInfo tracing agent. The super
 * calls of onCreate, onStart and onResume are wrapped between start and end marks, a pause is
 * reported before super.onPause, and a stop and a finish are reported after their super calls.
 */
package tesla.ucmed.com.teslaui.Activity;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v7.app.AppCompatActivity;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.instrumentation.Instrumented;

@Instrumented
public abstract class WXBaseActivity extends AppCompatActivity {
    public WXBaseActivity() {
    }

    /**
     * This persistable-state overload adds no tracing; only the single-argument onCreate is
     * traced.
     */
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    public void finish() {
        super.finish();
        ActivityInfo.finishActivity(this.getClass().getName());
    }

    public void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(this.getClass().getName());
        super.onCreate(savedInstanceState);
        ActivityInfo.endTraceActivity(this.getClass().getName());
    }

    public void onPause() {
        ActivityInfo.pauseActivity(this.getClass().getName());
        super.onPause();
    }

    public void onResume() {
        // The class name is passed as both arguments, and the matching endResumeTrace is sent only
        // after super.onResume returns.
        ActivityInfo.resumeActivity(this.getClass().getName(), this.getClass().getName());
        super.onResume();
        ActivityInfo.endResumeTrace(this.getClass().getName());
    }

    public void onStart() {
        ActivityInfo.onStartTrace(this.getClass().getSimpleName());
        super.onStart();
        ActivityInfo.endStartTrace(this.getClass().getSimpleName());
    }

    public void onStop() {
        super.onStop();
        ActivityInfo.stopActivity();
    }
}
