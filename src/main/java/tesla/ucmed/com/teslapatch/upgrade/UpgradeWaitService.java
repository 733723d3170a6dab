/*
 * Runs a silent bundle update: onStartCommand downloads the zip from the intent's address into
 * UpgradeUtil's file location, and ArchiverManager unpacks it into UpgradeUtil's content folder.
 * When unpacking ends, the intent's version code is stored and a local broadcast tells listeners
 * to reload. Each start stops only itself through its own startId, so overlapping updates don't
 * end each other early.
 */
package tesla.ucmed.com.teslapatch.upgrade;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.ixrerex.lanrelor.bbstorage.SharedPreferencesUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;

import okhttp3.Call;
import tesla.ucmed.com.teslapatch.zip.ArchiverManager;
import tesla.ucmed.com.teslapatch.zip.IArchiverListener;

/**
 * Downloads and unpacks a new bundle without showing anything, then asks the pages to reload.
 */
public class UpgradeWaitService extends Service {
    private static final String TAG = "UpgradeWaitService";

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // Captured for onEndArchiver, which runs long after this method has returned.
        final String version_code = intent.getStringExtra("version_code");
        OkHttpUtils.get().url(intent.getStringExtra("address")).build()
                .execute(new FileCallBack(UpgradeUtil.getContext_file(), UpgradeUtil.getZip()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.w(TAG, e.getMessage());
                        // stopSelf(startId) stops the service only if no later start has arrived
                        // since this one.
                        stopSelf(startId);
                    }

                    @Override
                    public void onResponse(File file, int id) {
                        // ArchiverManager posts its listener calls to the main thread, so the save
                        // and broadcast below happen there.
                        ArchiverManager.getInstance().doUnArchiver(file.getAbsolutePath(), UpgradeUtil.getContext_url(), "", new IArchiverListener() {
                            @Override
                            public void onStartArchiver() {
                            }

                            @Override
                            public void onProgressArchiver(int progress, int total) {
                            }

                            @Override
                            public void onEndArchiver() {
                                // The version code is saved only here, after unpacking, so a
                                // failed download leaves the stored code unchanged.
                                SharedPreferencesUtil.put("version_code_xxxxxx", version_code);
                                LocalBroadcastManager.getInstance(UpgradeWaitService.this)
                                        .sendBroadcast(new Intent("js_framework_reload").putExtra("msg", "updateFinish"));
                                stopSelf(startId);
                            }
                        });
                    }
                });
        // Not sticky: if the process is killed mid-download, the system does not restart the
        // service with a null intent.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
