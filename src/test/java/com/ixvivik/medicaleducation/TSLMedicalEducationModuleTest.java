/*
 * Checks the Weex module that opens a course. The module is registered under the same name the
 * application uses and called through WXBridgeManager with one URL argument. It is expected to
 * start WebClientActivity from whichever activity AppManager holds as current. The stack is
 * cleared before every test, so a test that adds nothing has no current activity and nothing
 * starts.
 */
package com.ixvivik.medicaleducation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSONArray;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.WXBridgeManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tesla.lanrelor.com.teslaui.util.AppManager;

@RunWith(RobolectricTestRunner.class)
public class TSLMedicalEducationModuleTest {
    private Activity activity;
    private WXSDKInstance instance;

    @Before
    public void setUp() throws Exception {
        WXSDKEngine.registerModule("TSLMedicalEducation", TSLMedicalEducationModule.class); // as communityApplication does
        // The activity stack is static; without clearing it, an activity left from an earlier test
        // could receive the call.
        AppManager.getActivityStack().clear();
        activity = Robolectric.setupActivity(Activity.class);
        instance = new WXSDKInstance(activity);
    }

    private void startEducation(String url) {
        JSONArray args = new JSONArray();
        args.add(url);
        WXBridgeManager.getInstance().callModuleMethod(instance.getInstanceId(), "TSLMedicalEducation", "startEducation", args);
        // The bridge call is handled through the main looper, so the looper is idled before any
        // result is checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startEducationOpensTheCourseInTheCurrentActivity() {
        AppManager.addActivity(activity);
        startEducation(WebClientActivityTest.COURSE);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebClientActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(WebClientActivityTest.COURSE, started.getStringExtra("url"));
        // The module supplies "finishWeb" as the finish URL and no title, so the web screen opens
        // with its header hidden.
        assertEquals("finishWeb", started.getStringExtra("finish_url"));
        assertNull(started.getStringExtra("name"));
    }

    @Test
    public void withoutACurrentActivityNothingOpens() {
        startEducation(WebClientActivityTest.COURSE);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
