/*
 * Application class that registers the app's native Weex modules and components when the process
 * is created, saves first-run identifiers in shared preferences, and registers for push delivery
 * in onCreate. CreateProcess runs the parent setup first. It then registers the upgrade,
 * bluetooth, medical-education, analytics and chart parts, then the UI components, and last writes
 * the stored package id and device number only if they are absent. The push callbacks keep the
 * current token under "deviceToken", and onTerminate unregisters push.
 */
package com.lanrelor.communitypatient;

import android.content.Context;
import android.util.Log;

import com.ixrerex.lanrelor.bbstorage.SharedPreferencesUtil;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.ixvivik.medicaleducation.TSLMedicalEducationModule;
import com.lanrelor.community.colortext.TSLColorText;
import com.lanrelor.community.searchbar.TSLSearchBar;
import com.lanrelor.tesla.bragent.BRAgentModule;
import com.lanrelor.tesla.weexchartlib.WXChartConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import tesla.lanrelor.com.bluetoothkit.yKCare.weex_module.yKCare_BlueTooth;
import tesla.ucmed.com.teslapatch.UpgradeModule;
import tesla.lanrelor.com.teslaui.Components.listview.temp.WXCell;
import tesla.lanrelor.com.teslaui.Components.listview.temp.WXHeader;
import tesla.lanrelor.com.teslaui.Components.listview.temp.WXListComponent;
import tesla.lanrelor.com.teslaui.Components.listview.temp.WXListViewModule;
import tesla.lanrelor.com.teslaui.Components.listview.temp.WXLoading;
import tesla.lanrelor.com.teslaui.Components.listview.temp.WXRefresh;
import tesla.lanrelor.com.teslaui.Components.webview.TSLWeb;
import tesla.ucmed.com.teslaui.WXApplication;
import tesla.ucmed.com.tslpushplugin.Xg_app;

public class communityApplication extends WXApplication {
    @Override
    public void CreateProcess() {
        super.CreateProcess();

        UpgradeModule.init();

        initBlueTooth();

        initMedicalEducation();

        BRAgentModule.init();

        WXChartConfig.register();

        // One try covers all nine registrations below. If any of them throws WXException, the ones
        // after it in this block are skipped and only the stack trace is printed.
        try {
            WXSDKEngine.registerComponent("tsl-web", TSLWeb.class);
            WXSDKEngine.registerModule("TSLRefresh", WXListViewModule.class);
            WXSDKEngine.registerComponent("tsl-header", WXHeader.class);
            WXSDKEngine.registerComponent("tsl-refresh", WXRefresh.class);
            WXSDKEngine.registerComponent("tsl-loading", WXLoading.class);
            WXSDKEngine.registerComponent("tsl-cell", WXCell.class, true);
            WXSDKEngine.registerComponent("tsl-listview", WXListComponent.class, false);
            WXSDKEngine.registerComponent("tsl-searchbar", TSLSearchBar.class, false);
            WXSDKEngine.registerComponent("tsl-colortext", TSLColorText.class, false);

        } catch (WXException e) {
            e.printStackTrace();
        }

        // Written only when the key is missing, so the value saved at first launch stays in place
        // across later launches.
        if (SharedPreferencesUtil.get("version_code_xxxxxx") == null) {
            SharedPreferencesUtil.put("version_code_xxxxxx", getString(R.string.pkg_id));
        }
        // Same first-run rule: the device number is computed once and the stored value is reused
        // afterwards.
        if (SharedPreferencesUtil.get("deviceNum") == null) {
            SharedPreferencesUtil.put("deviceNum", getDeviceNum());
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Push registration runs after the parent onCreate, and its result arrives later through
        // the callback set in registerPush.
        registerPush();
    }

    @Override
    public void onTerminate() {
        // Unregisters push before the parent teardown, pairing with the registration made in
        // onCreate.
        XGPushManager.unregisterPush(this);
        super.onTerminate();
    }

    /**
     * Its own try block means a failed bluetooth registration cannot stop the other init steps in
     * CreateProcess.
     */
    private void initBlueTooth() {
        try {
            WXSDKEngine.registerModule("bluetooth", yKCare_BlueTooth.class);
        } catch (WXException e) {
            e.printStackTrace();
        }
    }

    private void registerPush() {
        Log.w("TPush", "+++ register push begin");
        Xg_app.init(this, mInstance, R.drawable.ic_launcher);
        // Registration reports back asynchronously. The token is stored on success and blanked on
        // failure, so the stored value reflects the latest attempt.
        Xg_app.register(this, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                Log.w("TPush", "+++ register push sucess. token:" + data);
                Map<String, Object> eventValue = new HashMap<>();
                eventValue.put("deviceToken", data);
                // Stores the token as text; a null data object would throw here.
                SharedPreferencesUtil.put("deviceToken", data.toString());
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                Log.w("TPush", "+++ register push fail. token:" + data + ", errCode:" + errCode + ",msg:" + msg);
                SharedPreferencesUtil.put("deviceToken", "");
                Map<String, Object> eventValue = new HashMap<>();
                eventValue.put("errCode", errCode);
                eventValue.put("msg", msg);
            }
        });
    }
    private void initMedicalEducation() {
        try {
            WXSDKEngine.registerModule("TSLMedicalEducation", TSLMedicalEducationModule.class);
        } catch (WXException e) {
            e.printStackTrace();
        }
    }
    /**
     * Builds a UUID-format string. The high 64 bits come from the Android ID's hash. The low 64
     * bits come from the two fixed strings' hashes, the first shifted into the upper 32 bits and
     * OR-ed with the second. Two calls on the same device therefore give the same string while the
     * Android ID is unchanged.
     */
    private String getDeviceNum(){
        android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
        final String tmDevice, androidId, serial;
        // only the Android ID varies; the other two parts are fixed strings
        tmDevice = "device id";
        serial = "sim serial number";
        // Concatenating with an empty string turns a null ANDROID_ID into the text "null" instead
        // of throwing, so hashCode always has a string to work on.
        androidId = "" + android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        UUID deviceUuid = new UUID(androidId.hashCode(),
                ((long) tmDevice.hashCode() << 32) | serial.hashCode());
        return deviceUuid.toString();
    }
}
