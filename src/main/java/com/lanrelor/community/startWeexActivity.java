package com.lanrelor.community;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrerex.lanrelor.bbstorage.SharedPreferencesUtil;
import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.utils.LogLevel;

import tesla.ucmed.com.teslapatch.upgrade.UpgradeUtil;
import tesla.lanrelor.com.teslaui.util.ScreenUtil;

/**
 * Launcher screen for bundle debugging: the demo button opens the normal start page, and the debug
 * button opens a bundle from a typed address.
 */
@Instrumented
public class startWeexActivity extends Activity {

    private static final int requestCode = 1;
    private Button demoButton;
    private Button debugButton;
    private TextView versionView;
    EditText addressInput;
    EditText jsInput;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        ActivityInfo.startTraceActivity(this.getClass().getName());
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_start_weex);

        // Turns on all Weex log output.
        WXEnvironment.sLogLevel = LogLevel.ALL;
        ScreenUtil.init(this);


        demoButton = (Button) findViewById(R.id.tu_demo);
        demoButton.setOnClickListener(new startWeexActivity$1(this));

        debugButton = (Button) findViewById(R.id.tu_debug);
        debugButton.setOnClickListener(new startWeexActivity$2(this));

        addressInput = (EditText) findViewById(R.id.bundle_address);
        jsInput = (EditText) findViewById(R.id.bundle_js);
        // String.valueOf turns a missing value into "null", which shows as an empty field. A
        // stored literal "null" string is shown as empty too. Each line reads the preference
        // twice.
        addressInput.setText(String.valueOf(SharedPreferencesUtil.get2("address")).equals("null") ? "" : String.valueOf(SharedPreferencesUtil.get2("address")));
        // Same rule as the address field, applied to the saved bundle path.
        jsInput.setText(String.valueOf(SharedPreferencesUtil.get2("index_js")).equals("null") ? "" : String.valueOf(SharedPreferencesUtil.get2("index_js")));
        versionView = (TextView) findViewById(R.id.version);


        String pkName = this.getPackageName();
        // Stays empty when the package lookup fails, so the version view shows nothing.
        String versionName = "";
        try {
            versionName = this.getPackageManager()
                    .getPackageInfo(pkName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        versionView.setText(versionName);

        // The listener only writes upgrade progress to the Weex log.
        UpgradeUtil.setListener(new startWeexActivity$3(this));

        ActivityInfo.endTraceActivity(this.getClass().getName());

    }

    public void debug(View view) {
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
}
