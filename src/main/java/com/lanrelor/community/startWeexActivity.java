/*
 * Start screen with two ways into BaseActivity: the demo button opens the normal index or login
 * route, while the debug button loads a JS bundle from an address and path the user types in. The
 * last address and path are restored from shared preferences on start and saved again on each
 * valid debug launch. Both buttons set the static Bundle_confing.isdebug flag before launching.
 * The app's version name is shown, Weex logging is set to ALL, and an upgrade listener logs
 * progress. Lifecycle overrides wrap the superclass calls with ActivityInfo traces.
 */
package com.lanrelor.community;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrerex.lanrelor.bbstorage.SharedPreferencesUtil;
import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.utils.LogLevel;
import com.taobao.weex.utils.WXLogUtils;

import tesla.ucmed.com.teslapatch.upgrade.UpgradeUtil;
import tesla.lanrelor.com.teslaui.Activity.BaseActivity;
import tesla.lanrelor.com.teslaui.util.Bundle_confing;
import tesla.lanrelor.com.teslaui.util.ScreenUtil;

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

        // This is a global static setting: it sets the Weex log level to ALL for the whole
        // process, not just for this screen.
        WXEnvironment.sLogLevel = LogLevel.ALL;
        ScreenUtil.init(this);


        demoButton = (Button) findViewById(R.id.tu_demo);
        demoButton.setOnClickListener(new DemoClickListener(this));

        debugButton = (Button) findViewById(R.id.tu_debug);
        debugButton.setOnClickListener(new DebugClickListener(this));

        addressInput = (EditText) findViewById(R.id.bundle_address);
        jsInput = (EditText) findViewById(R.id.bundle_js);
        // String.valueOf turns a missing (null) value into the text "null", which is mapped to an
        // empty field. Any stored value is shown as its string form.
        addressInput.setText(String.valueOf(SharedPreferencesUtil.get("address")).equals("null") ? "" : String.valueOf(SharedPreferencesUtil.get("address")));
        jsInput.setText(String.valueOf(SharedPreferencesUtil.get("index_js")).equals("null") ? "" : String.valueOf(SharedPreferencesUtil.get("index_js")));
        versionView = (TextView) findViewById(R.id.version);


        String pkName = this.getPackageName();
        // Stays empty if the package lookup throws, so the version label is blank instead of the
        // activity failing.
        String versionName = "";
        try {
            versionName = this.getPackageManager()
                    .getPackageInfo(pkName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        versionView.setText(versionName);

        UpgradeUtil.setListener(new UpgradeLogListener(this));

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

    @Instrumented
    private static class DemoClickListener implements View.OnClickListener {
        final startWeexActivity activity;

        DemoClickListener(startWeexActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            CrashTrail.getInstance().onClickEventEnter(v, startWeexActivity.class);
            // Clears debug mode and uses the same "userInfo" routing as the splash screen: "index"
            // if the key exists, otherwise "user/login".
            Bundle_confing.isdebug = false;
            if (SharedPreferencesUtil.contains("userInfo")) {
                this.activity.startActivity(new Intent(this.activity, BaseActivity.class).putExtra("url", "index"));
            } else {
                this.activity.startActivity(new Intent(this.activity, BaseActivity.class).putExtra("url", "user/login"));
            }
        }
    }

    @Instrumented
    private static class DebugClickListener implements View.OnClickListener {
        final startWeexActivity activity;

        DebugClickListener(startWeexActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            CrashTrail.getInstance().onClickEventEnter(v, startWeexActivity.class);
            // The flag is set before the input check, so it stays true even when the method
            // returns early on empty fields.
            Bundle_confing.isdebug = true;

            // Both fields must be non-blank after trimming; otherwise nothing is saved or
            // launched.
            if (TextUtils.isEmpty(this.activity.addressInput.getText().toString().trim()) || TextUtils.isEmpty(this.activity.jsInput.getText().toString().trim())) {
                return;
            }
            // The address is used and saved as typed. The JS path is trimmed before saving and
            // before being passed as the "url" extra, so " app/index.js " becomes "app/index.js".
            Bundle_confing.web_url = this.activity.addressInput.getText().toString();
            SharedPreferencesUtil.put("address", Bundle_confing.web_url);
            SharedPreferencesUtil.put("index_js", this.activity.jsInput.getText().toString().trim());
            // Adds fixed extras for the launched page: the colour "#4e5472" under "immergeColor"
            // and an empty JSON object "{}" under "option".
            this.activity.startActivity(new Intent(this.activity, BaseActivity.class).putExtra("immergeColor", "#4e5472").putExtra("option", "{}").putExtra("url", this.activity.jsInput.getText().toString().trim()));
        }
    }

    /**
     * Implements the upgrade progress callbacks by writing each reported size, path or version
     * pair to the Weex debug log; anim_end does nothing.
     */
    private static class UpgradeLogListener implements UpgradeUtil.ProgressListener {
        final startWeexActivity activity;

        UpgradeLogListener(startWeexActivity activity) {
            this.activity = activity;
        }

        @Override
        public void downloading(String total_size) {
            WXLogUtils.d(total_size);
        }

        @Override
        public void checkfinish(String version, String version_local) {
            WXLogUtils.d("version" + version + "version_local" + version_local);
        }

        @Override
        public void download_end(String file_path) {
            WXLogUtils.d(file_path);
        }

        @Override
        public void unzip_end(String file_path) {
            WXLogUtils.d(file_path);
        }

        @Override
        public void unziping(String total_size) {
            WXLogUtils.d(total_size);
        }

        @Override
        public void anim_end() {

        }
    }
}
