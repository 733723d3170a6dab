/*
 * Downloads an update archive whose URL and version arrive as intent extras, shows a
 * non-cancelable progress dialog, then unpacks the archive into the bundle directory and
 * broadcasts a reload request. The download folder, archive name and unpack target come from
 * UpgradeUtil's static getters, which read UpgradeUtil.mContext, so a version check must have set
 * it earlier. Progress-bar animation callbacks close the dialog and finish the activity, so the
 * activity ends with that animation. Each lifecycle override wraps the framework call in
 * ActivityInfo trace calls.
 */
package tesla.ucmed.com.teslapatch.upgrade;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.ixrerex.lanrelor.bbstorage.SharedPreferencesUtil;
import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.panwrona.downloadprogressbar.library.DownloadProgressBar;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;

import okhttp3.Call;

import tesla.ucmed.com.teslapatch.R;
import tesla.ucmed.com.teslapatch.zip.ArchiverManager;
import tesla.ucmed.com.teslapatch.zip.IArchiverListener;

@Instrumented
public class UpgradeActivity extends Activity {

    String TAG = "UpgradeActivity";
    /**
     * Shared by the download callbacks and the animation listener. It is assigned in onCreate
     * before the request starts.
     */
    DownloadProgressBar downloadProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_upgrade);

        View view = View.inflate(this, R.layout.dialog_download_layout, null);
        final Dialog dialog = new Dialog(this,
                android.R.style.Theme_Holo_Dialog_NoActionBar);
        dialog.setContentView(view);
        downloadProgressBar = (DownloadProgressBar) view.findViewById(R.id.download_progress_view);
        // Neither outside touches nor back can close the dialog. Only the animation-end and
        // animation-error callbacks below dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        downloadProgressBar.playManualProgressAnimation();

        // Both extras are put by UpgradeUtil.downloadNewFile. address is the archive URL, and
        // version_code is stored once unpacking ends.
        final String address = getIntent().getStringExtra("address");
        final String version_code = getIntent().getStringExtra("version_code");


        // Saves the archive in the app files directory under the name from getZip.
        OkHttpUtils//
                .get()//
                .url(address)//
                .build()//
                .execute(new FileCallBack(UpgradeUtil.getContext_file(), UpgradeUtil.getZip())//
                {

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        Log.w(TAG, e.getMessage());
                        // Nothing is reported to any caller on failure. Closing happens only
                        // through the progress-bar listener below.
                        downloadProgressBar.setErrorResultState();
                        downloadProgressBar.setProgress(100);
                    }

                    @Override
                    public void inProgress(float progress, long total, int i) {
                        super.inProgress(progress, total, i);
                        Log.d(TAG, "progress：" + progress * 100 + ":" + total + ":" + i);
                        // Scaled so that 100 is left for onResponse. For example, progress 0.5
                        // gives 49 and 1.0 gives 99.
                        downloadProgressBar.setProgress((int) (progress * 100) - 1);
                    }

                    @Override
                    public void onResponse(File file, int i) {
                        downloadProgressBar.setSuccessResultState();
                        downloadProgressBar.setProgress(100);
                        // Unpacks the downloaded file into getContext_url with an empty third
                        // argument. The listener only logs until the end.
                        ArchiverManager.getInstance().doUnArchiver(file.getAbsolutePath(), UpgradeUtil.getContext_url(), "", new IArchiverListener() {
                            @Override
                            public void onStartArchiver() {
                                Log.i(TAG, "onStartArchiver: ");
                            }

                            @Override
                            public void onProgressArchiver(int progress, int total) {
                                Log.i(TAG, "onProgressArchiver: " + progress);
                            }

                            @Override
                            public void onEndArchiver() {
                                Log.i(TAG, "onEndArchiver: ");
                                File file = new File(UpgradeUtil.getContext_url());

                                File[] files = file.listFiles();
                                Log.w(TAG, files.length + "---files");
                                // Records the installed version under the key that
                                // UpgradeUtil.checkversion reads, so the next check compares
                                // against it instead of pkg_id.
                                SharedPreferencesUtil.put("version_code_xxxxxx", version_code);
                                // Local broadcast whose msg is updateFinish, for receivers in this
                                // app that reload the JS framework.
                                Intent intent = new Intent("js_framework_reload");
                                intent.putExtra("msg", "updateFinish");
                                LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent);

                            }
                        });
                    }
                });


        // Registered after the request is queued. Both the ended and the error animation dismiss
        // the dialog and finish the activity.
        downloadProgressBar.setOnProgressUpdateListener(new DownloadProgressBar.OnProgressUpdateListener() {
            @Override
            public void onProgressUpdate(float progress) {

            }

            @Override
            public void onAnimationStarted() {
                Log.d(TAG, "AnimationStarted");
            }

            @Override
            public void onAnimationEnded() {
                Log.d(TAG, "AnimationEnded");
                dialog.dismiss();
                UpgradeActivity.this.finish();
            }

            @Override
            public void onAnimationSuccess() {
                Log.d(TAG, "AnimationSuccess");
            }

            @Override
            public void onAnimationError() {
                Log.d(TAG, "AnimationError");
                dialog.dismiss();
                UpgradeActivity.this.finish();
            }

            @Override
            public void onManualProgressStarted() {

            }

            @Override
            public void onManualProgressEnded() {

            }
        });
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    @Override
    public void finish() {
        super.finish();
        // Reported after the framework finish call.
        ActivityInfo.finishActivity(getClass().getName());
    }

    @Override
    public void onPause() {
        ActivityInfo.pauseActivity(getClass().getName());
        super.onPause();
    }

    @Override
    public void onResume() {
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
