/*
 * Queries a remote version endpoint and, when the server version differs from the locally recorded
 * one, downloads a zip, unpacks it into the app's bundle directory and broadcasts a reload. State
 * is shared through statics: mContext, set by checkversion, checkversionJS or the module, is read
 * by the path getters and downloadFile, and mlistener receives native events alongside any Weex
 * JSCallback. checkversion picks the delivery path by type: 1 starts UpgradeWaitService, 3
 * downloads here under a dialog, and any other value starts UpgradeActivity. checkversionJS only
 * fetches and returns the server reply.
 */
package tesla.ucmed.com.teslapatch.upgrade;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.ixrerex.lanrelor.bbstorage.SharedPreferencesUtil;
import com.panwrona.downloadprogressbar.library.DownloadProgressBar;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.bridge.JSCallback;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import tesla.ucmed.com.teslapatch.R;
import tesla.ucmed.com.teslapatch.zip.ArchiverManager;
import tesla.ucmed.com.teslapatch.zip.IArchiverListener;

public class UpgradeUtil {
    /**
     * Must be set before getZip, getContext_file, getContext_url or downloadFile run, since they
     * read it without checks.
     */
    public static Context mContext;


    private static final String TAG = "update";


    /**
     * Read when the class loads, so the Weex application must already be available the first time
     * UpgradeUtil is touched.
     */
    private static final String version_address = WXEnvironment.getApplication().getString(R.string.upgrade_address);


    /**
     * Archive file name taken from the zip_file resource, passed through zipExt.
     */
    public static String getZip() {

        return zipExt(mContext.getString(R.string.zip_file));

    }


    /**
     * Appends only when the name doesn't already end in .zip, so "bundle" becomes "bundle.zip" and
     * "bundle.zip" is returned unchanged. The check is case-sensitive, so "bundle.ZIP" becomes
     * "bundle.ZIP.zip".
     */
    public static String zipExt(@NonNull String fileName) {
        if (!fileName.endsWith(".zip")) {
            fileName += ".zip";

        }
        return fileName;

    }

    /**
     * Directory the archive is downloaded into.
     */
    public static String getContext_file() {
        return mContext.getFilesDir().getAbsolutePath();
    }


    /**
     * Unpack target, the context_bundle_url resource under the files directory. It is also listed
     * once unpacking ends.
     */
    public static String getContext_url() {

        return mContext.getFilesDir().getAbsolutePath() + "/" + mContext.getString(R.string.context_bundle_url);

    }


    /**
     * A single static listener. Setting another replaces it, and null stops native events.
     */
    static ProgressListener mlistener;

    public static void setListener(ProgressListener listener) {
        mlistener = listener;
    }

    /**
     * Native counterpart of the JS callback events. The String arguments carry the same tags, such
     * as "download_progress0.5" or "unzip_end".
     */
    public interface ProgressListener {

        void unzip_end(String str);

        void unziping(String str);

        void download_end(String str);

        void downloading(String str);

        /**
         * Receives the server and local version strings right after a successful check.
         */
        void checkfinish(String server, String local);

        void anim_end();

    }

    /**
     * Sets mContext, then queries version_address asynchronously. type selects the delivery path,
     * and callback may be null.
     */
    public static void checkversion(final Context context, final int type, final JSCallback callback) {

        mContext = context;
        OkHttpUtils//
                .get()//
                .url(version_address)//
                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.w(TAG, e.getMessage());
                        // A transport failure sends one error string and stops, so no download
                        // starts.
                        if (callback != null) {
                            callback.invoke("error:" + e.getMessage());
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        try {
                            JSONObject rootjson = JSON.parseObject(response);
                            // A nonzero ret_code means the server refused. The whole reply goes to
                            // the callback and nothing is downloaded.
                            if (0 != rootjson.getIntValue("ret_code")) {
                                Log.w(TAG, rootjson.getString("ret_info"));
                                if (callback != null) {
                                    callback.invoke(rootjson);
                                }
                            } else {
                                String version_code = rootjson.getJSONObject("ret_data").getString("Version");
                                String version_code_locale;
                                // With nothing stored yet, the pkg_id string resource is used as
                                // the local version. onEndArchiver later stores the downloaded
                                // version under this key.
                                if (SharedPreferencesUtil.get("version_code_xxxxxx") == null) {
                                    version_code_locale = WXEnvironment.getApplication().getString(R.string.pkg_id);
                                } else {
                                    version_code_locale = SharedPreferencesUtil.get("version_code_xxxxxx").toString();
                                }


                                if (callback != null) {
                                    Map map = new HashMap();
                                    map.put("version_code", version_code);
                                    map.put("version_code_locale", version_code_locale);
                                    // Kept alive so the same callback can later receive download
                                    // and unzip events when type is 3.
                                    callback.invokeAndKeepAlive(map);
                                }
                                if (mlistener != null) {
                                    mlistener.checkfinish(version_code, version_code_locale);
                                }

                                // type 3 downloads in place with a dialog; other types hand off to a service or activity
                                if (!version_code_locale.equals(version_code)) {
                                    // Uses plain string inequality, so any mismatch triggers a
                                    // download, not only a newer server value. Type 2, from the
                                    // module's no-argument startUpgrade, ends up opening
                                    // UpgradeActivity.
                                    if (type != 3)
                                        downloadNewFile(rootjson.getJSONObject("ret_data").getString("downloadurl"), version_code, type, callback);
                                    else
                                        downloadFile(rootjson.getJSONObject("ret_data").getString("downloadurl"), version_code, callback);
                                }

                            }
                        } catch (JSONException e) {
                            // Malformed JSON sends the exception message as a plain string.
                            e.printStackTrace();
                            if (callback != null) {
                                callback.invoke(e.getMessage());
                            }
                        }
                    }
                });


    }


    /**
     * Makes the same request as checkversion but never compares versions or downloads. A success
     * reply and a ret_code refusal both reach the callback as the raw JSON object.
     */
    public static void checkversionJS(final Context context, final JSCallback callback) {

        mContext = context;
        OkHttpUtils//
                .get()//
                .url(version_address)//
                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.w(TAG, e.getMessage());
                        if (callback != null) {
                            callback.invoke("error:" + e.getMessage());

                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        try {
                            JSONObject rootjson = JSON.parseObject(response);
                            if (0 != rootjson.getIntValue("ret_code")) {
                                Log.w(TAG, rootjson.getString("ret_info"));
                                if (callback != null) {
                                    callback.invoke(rootjson);

                                }
                            } else {
                                if (callback != null) {
                                    callback.invoke(rootjson);

                                }


                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (callback != null) {
                                callback.invoke(e.getMessage());
                            }
                        }
                    }
                });


    }


    /**
     * Type 1 hands the URL and version to UpgradeWaitService. Any other type opens UpgradeActivity
     * with FLAG_ACTIVITY_NEW_TASK, which is needed because the application context is not an
     * activity.
     */
    public static void downloadNewFile(String address, String version_code, int type, JSCallback callback) {
        if (type == 1) {
            Intent intent = new Intent(WXEnvironment.getApplication(), UpgradeWaitService.class);
            intent.putExtra("address", address);
            intent.putExtra("version_code", version_code);
            WXEnvironment.getApplication().startService(intent);
        } else {
            Intent intent = new Intent(WXEnvironment.getApplication(), UpgradeActivity.class);
            intent.putExtra("address", address);
            intent.putExtra("version_code", version_code);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            WXEnvironment.getApplication().startActivity(intent);
        }
    }


    /**
     * Builds and shows a dialog from mContext, so it runs on the UI thread. The callback sees
     * "download_end", "unzip_start", "unzip_progressN" and then "unzip_end", or just
     * "download_error".
     */
    public static void downloadFile(String address, final String version_code, final JSCallback callback) {
        View view = View.inflate(mContext, R.layout.dialog_download_layout, null);
        final Dialog dialog = new Dialog(mContext,
                android.R.style.Theme_Holo_Dialog_NoActionBar);
        dialog.setContentView(view);
        final DownloadProgressBar downloadProgressBar = (DownloadProgressBar) view.findViewById(R.id.download_progress_view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        downloadProgressBar.playManualProgressAnimation();


        OkHttpUtils//
                .get()//
                .url(address)//
                .build()//
                .execute(new FileCallBack(getContext_file(), getZip())//
                {

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        Log.w(TAG, e.getMessage());
                        downloadProgressBar.setErrorResultState();
                        downloadProgressBar.setProgress(100);
                        // Plain invoke, so this error is the last message the callback receives.
                        if (callback != null) {
                            callback.invoke("download_error");
                        }
                        if (mlistener != null) {
                            mlistener.download_end("download_error");
                        }
                    }

                    @Override
                    public void inProgress(float progress, long total, int i) {
                        super.inProgress(progress, total, i);
                        Log.d(TAG, "progress：" + progress * 100 + ":" + total + ":" + i);
                        // Kept below 100 until success. For example, 0.42 gives 41.
                        downloadProgressBar.setProgress((int) (progress * 100) - 1);
                        if (mlistener != null) {
                            mlistener.downloading("download_progress" + progress);
                        }

                    }

                    @Override
                    public void onResponse(File file, int i) {
                        if (callback != null) {
                            // Kept alive because unzip events follow on the same callback.
                            callback.invokeAndKeepAlive("download_end");
                        }
                        if (mlistener != null) {
                            mlistener.download_end("download_end");
                        }
                        downloadProgressBar.setSuccessResultState();
                        downloadProgressBar.setProgress(100);
                        // Unpacks into getContext_url with an empty third argument. Unzip progress
                        // goes to both the callback and mlistener.
                        ArchiverManager.getInstance().doUnArchiver(file.getAbsolutePath(), getContext_url(), "", new IArchiverListener() {
                            @Override
                            public void onStartArchiver() {
                                Log.i(TAG, "onStartArchiver: ");
                                if (callback != null) {
                                    callback.invokeAndKeepAlive("unzip_start");
                                }
                            }

                            @Override
                            public void onProgressArchiver(int progress, int total) {
                                Log.i(TAG, "onProgressArchiver: " + progress);
                                if (callback != null) {
                                    callback.invokeAndKeepAlive("unzip_progress" + progress);
                                }

                                if (mlistener != null) {
                                    mlistener.unziping("unzip_progress" + progress);
                                }
                            }

                            @Override
                            public void onEndArchiver() {
                                Log.i(TAG, "onEndArchiver: ");
                                File file = new File(getContext_url());

                                File[] files = file.listFiles();
                                Log.w(TAG, files.length + "---files");
                                // Recording the new version makes the next checkversion see a
                                // match and skip downloading.
                                SharedPreferencesUtil.put("version_code_xxxxxx", version_code);
                                Intent intent = new Intent("js_framework_reload");
                                intent.putExtra("msg", "updateFinish");
                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

                                if (callback != null) {
                                    // Final event, sent with plain invoke, so the callback is
                                    // released after it.
                                    callback.invoke("unzip_end");
                                }
                                if (mlistener != null) {
                                    mlistener.unzip_end("unzip_end");
                                }
                            }
                        });
                    }
                });


        // Unlike UpgradeActivity, only the dialog is dismissed here. mlistener.anim_end tells
        // native code the bar finished, after both success and error.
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
                if (mlistener != null) {
                    mlistener.anim_end();
                }
            }

            @Override
            public void onAnimationSuccess() {
                Log.d(TAG, "AnimationSuccess");
            }

            @Override
            public void onAnimationError() {
                Log.d(TAG, "AnimationError");
                dialog.dismiss();
                if (mlistener != null) {
                    mlistener.anim_end();
                }
            }

            @Override
            public void onManualProgressStarted() {

            }

            @Override
            public void onManualProgressEnded() {

            }
        });
    }

}
