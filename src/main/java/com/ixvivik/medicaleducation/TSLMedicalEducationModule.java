/*
 * Weex module that lets JavaScript open a course page. startEducation runs on the UI thread, takes
 * the foreground activity from AppManager and launches WebClientActivity with the given URL plus a
 * finish_url extra.
 */
package com.ixvivik.medicaleducation;

import android.app.Activity;
import android.content.Intent;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import tesla.lanrelor.com.teslaui.util.AppManager;

public class TSLMedicalEducationModule extends WXModule {

    private static final String TEST_JCI_URL = "https://test.example/h5Course/index.htm?zyUserId=MTQyNQ==&institutionId=61";

    @JSMethod(uiThread = true)
    public void startEducation(String url){

        Activity activity = AppManager.currentActivity();
        // With no foreground activity the call does nothing and reports no error to the script.
        if(activity == null){
            return;
        }
        Intent intent = new Intent(activity.getApplicationContext(),
                WebClientActivity.class);
        intent.putExtra("url", url).putExtra("finish_url", "finishWeb");
        activity.startActivity(intent);
    }
}
