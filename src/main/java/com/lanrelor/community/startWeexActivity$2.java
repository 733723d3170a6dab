package com.lanrelor.community;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.ixrerex.lanrelor.bbstorage.SharedPreferencesUtil;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;

import tesla.lanrelor.com.teslaui.Activity.BaseActivity;
import tesla.lanrelor.com.teslaui.util.Bundle_confing;

/**
 * Debug button: saves the typed address and bundle path, then opens that bundle.
 */
@Instrumented
class startWeexActivity$2 implements View.OnClickListener {
    final startWeexActivity activity;

    startWeexActivity$2(startWeexActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, startWeexActivity.class);
        // The debug flag is set even when the early return below fires.
        Bundle_confing.isdebug = true;

        // Both fields must be non-blank after trimming; otherwise nothing is saved or opened.
        if (TextUtils.isEmpty(this.activity.addressInput.getText().toString().trim()) || TextUtils.isEmpty(this.activity.jsInput.getText().toString().trim())) {
            return;
        }
        // The address is used and stored exactly as typed, while the bundle path is trimmed.
        Bundle_confing.web_url = this.activity.addressInput.getText().toString();
        SharedPreferencesUtil.put("address", Bundle_confing.web_url);
        SharedPreferencesUtil.put("index_js", this.activity.jsInput.getText().toString().trim());
        // "option" is an empty JSON object string.
        this.activity.startActivity(new Intent(this.activity, BaseActivity.class).putExtra("immergeColor", "#4e5472").putExtra("option", "{}").putExtra("url", this.activity.jsInput.getText().toString().trim()));
    }
}
