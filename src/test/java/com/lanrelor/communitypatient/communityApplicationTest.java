/*
 * Starts the real Application under Robolectric and checks what its start-up leaves behind. The
 * first test compares the name tables below with the Weex engine's module and component
 * registries. It then checks the image adapter and the values start-up writes to shared
 * preferences, including a push token that is read only after the main looper has run. A second
 * call to CreateProcess must overwrite neither stored value. The second test drives the app-wide
 * activity counter through real activity lifecycles and records what a page's callback receives,
 * and the third re-runs the UI library's own registration on the engine the app already started.
 */
package com.lanrelor.communitypatient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.alibaba.fastjson.JSONArray;
import com.ixrerex.lanrelor.bbstorage.SharedPreferencesUtil;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.WXSDKInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tesla.ucmed.com.teslaui.TeslaUIInti;
import tesla.ucmed.com.teslaui.WXApplication;

/** The Application as the platform starts it: engine, registrations, stored ids, push, app counter. */
@RunWith(RobolectricTestRunner.class)
public class communityApplicationTest {
    /**
     * Package prefix shared by most expected class names in the tables; entries from other
     * packages spell their name in full.
     */
    private static final String UI = "tesla.lanrelor.com.teslaui.";

    /** Each name the app registers, and the class that answers it (the later registration wins). */
    private static final String[][] MODULES = {
            {"event", "tesla.ucmed.com.teslaui.Modules.WXEventModule"}, {"TSLUtility", UI + "Modules.TSLUtilityModule"},
            {"TSLNetwork", UI + "Modules.BFWXNetworkModule"}, {"TSLNavigation", UI + "Modules.TSLNavigationModule"},
            {"navigator", UI + "Modules.TSLNavigationModule"}, {"TSLCache", UI + "Modules.BFCacheModule"},
            {"imageTool", UI + "Modules.ImageUtilModule"}, {"common", UI + "Modules.commonModule"},
            {"bf-picker", UI + "Modules.ImagePickerModule"}, {"TSLImagePicker", UI + "Modules.ImagePickerModule"},
            {"TSLCalendar", UI + "Modules.TSLCalendarModule"}, {"TSLContainer", UI + "Modules.TSLContainerModule"},
            {"TSLAlert", UI + "Modules.TSLAlertViewModule"}, {"TSLDecorview", UI + "Modules.DecorViewModule"},
            {"TSLSheetMenu", UI + "Modules.SheetMenuModule"}, {"TSLModal", UI + "Modules.TSLModalModule"},
            {"TSLPresentModal", UI + "Modules.TSLPresentModule"}, {"TSLRefresh", UI + "Components.listview.temp.WXListViewModule"},
            {"modal", UI + "Modules.TSLModalUIModule"}, {"timeutil", UI + "Modules.TimeUtilModule"},
            {"TSLContacts", UI + "Modules.ContactsModule"}, {"TSLPopModal", UI + "Modules.TSLPopModal"},
            {"tsl-webview", UI + "Components.webview.TSLWebViewModule"}, {"upgrade", "tesla.ucmed.com.teslapatch.UpgradeModule"},
            {"bluetooth", "tesla.lanrelor.com.bluetoothkit.yKCare.weex_module.yKCare_BlueTooth"},
            {"TSLMedicalEducation", "com.ixvivik.medicaleducation.TSLMedicalEducationModule"},
            {"BRAgent", "com.lanrelor.tesla.bragent.BRAgentModule"},
    };
    /**
     * Each component type the app registers, with the class expected to answer it. These go
     * through componentClass, so a holder registration is resolved to the class it builds.
     */
    private static final String[][] COMPONENTS = {
            {"input", UI + "Components.input.TSLInput"}, {"tsl-img", UI + "Components.TSLBGImage"},
            {"rich-text", UI + "Components.richtext.RichTextView"}, {"span", UI + "Components.richtext.Span"},
            {"tsl-select", UI + "Components.select.TSLSelect"}, {"tsl-datepicker", UI + "Components.WXBFDateTimePickerWheel"},
            {"tsl-searchbar", "com.lanrelor.community.searchbar.TSLSearchBar"}, {"textarea", UI + "Components.input.TSLTextArea"},
            {"tsl-textarea", UI + "Components.input.TSLTextareaC"}, {"image", UI + "Components.image.TSLImage"},
            {"img", UI + "Components.image.TSLImage"}, {"zoom-img", UI + "Components.image.zoomImage.zoomImage"},
            {"tsl-navbar", UI + "Components.topbar.Topbar"}, {"tsl-scrollpage", UI + "Components.slider.WXSlider"},
            {"tsl-calendarview", UI + "Components.TSLCalendar"}, {"tsl-embed", UI + "Components.TSLEmbed"},
            {"tsl-sliderview", UI + "Components.TSLSeekBar"}, {"tsl-web", UI + "Components.webview.TSLWeb"},
            {"navbar", UI + "Components.navbar.NavBar"}, {"navbarl", UI + "Components.navbar.NavLeftView"},
            {"navbarm", UI + "Components.navbar.NavMiddleView"}, {"navbarr", UI + "Components.navbar.NavRightView"},
            {"tsl-graffity", UI + "Components.graffiti.Graffiti"}, {"tsl-header", UI + "Components.listview.temp.WXHeader"},
            {"tsl-refresh", UI + "Components.listview.temp.WXRefresh"}, {"tsl-loading", UI + "Components.listview.temp.WXLoading"},
            {"tsl-cell", UI + "Components.listview.temp.WXCell"}, {"tsl-listview", UI + "Components.listview.temp.WXListComponent"},
            {"tsl-colortext", "com.lanrelor.community.colortext.TSLColorText"}, {"chart", "com.lanrelor.tesla.weexchartlib.ChartComponent"},
    };

    /** The class registered under type, or for a holder the class of the component it makes on a page. */
    private static String componentClass(String type) {
        // getComponent may hand back either the registered Class itself or a holder that builds
        // components on demand; the two branches below cover both.
        Object registered = WXSDKEngine.getComponent(type);
        // A type that was never registered fails here, with the type as the message.
        assertNotNull(type, registered);
        if (registered instanceof Class) {
            return ((Class<?>) registered).getName();
        }
        // For a holder, a one-node page whose root has this type is rendered on a fully set-up
        // activity, and the class of the root it produced is what the table must name.
        WXSDKInstance page = new WXSDKInstance(Robolectric.buildActivity(Activity.class).setup().get());
        page.render("{\"type\":\"" + type + "\"}");
        return page.getRootComponent().getClass().getName();
    }

    @Test
    public void startRegistersEveryNameStoresTheIdsAndThePushToken() {
        // Robolectric builds the Application named by the manifest, so its start-up has already
        // run before this line; every check below reads what that start-up registered or stored.
        assertTrue(RuntimeEnvironment.getApplication() instanceof communityApplication);
        assertTrue(WXSDKEngine.isInitialized());
        for (String[] m : MODULES) {
            // Compares class names; the registered name is the message, so a failure points at the
            // table entry.
            assertEquals(m[0], m[1], WXSDKEngine.getModuleClass(m[0]).getName());
        }
        for (String[] c : COMPONENTS) {
            assertEquals(c[0], c[1], componentClass(c[0]));
        }
        // Start-up must also install an image loader adapter in the SDK manager.
        assertNotNull(WXSDKManager.getInstance().getIWXImgLoaderAdapter());
        // A fresh start stores "1" under this key; the restart below shows an existing value is
        // never overwritten.
        assertEquals("1", SharedPreferencesUtil.get("version_code_xxxxxx"));
        String deviceNum = (String) SharedPreferencesUtil.get("deviceNum");
        // Only the length of the stored device id, 36 characters, is checked.
        assertEquals(36, deviceNum.length());
        // The main looper is drained before the push token is read, so start-up work posted there
        // has run; only the token's length, 32, is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(32, ((String) SharedPreferencesUtil.get("deviceToken")).length());

        // A later start keeps both stored values, even after an update stored a newer bundle version.
        SharedPreferencesUtil.put("version_code_xxxxxx", "2");
        ((communityApplication) RuntimeEnvironment.getApplication()).CreateProcess();
        // With "2" stored beforehand, CreateProcess leaves it as it is, and the device id read
        // earlier is still the same string.
        assertEquals("2", SharedPreferencesUtil.get("version_code_xxxxxx"));
        assertEquals(deviceNum, SharedPreferencesUtil.get("deviceNum"));
    }

    @Test
    public void goingToTheBackgroundAndBackNotifiesThePage() {
        WXApplication.mCount = 0; // activities of earlier tests in this JVM never stopped
        // Collects every data value the page's callbacks receive, in the order they arrive.
        final List<Object> counts = new ArrayList<>();
        // The listener goes on the app-wide WXApplication.mInstance, which the navigator call
        // below uses as its page, so callbacks made for that page land in counts.
        WXApplication.mInstance.setJSListener(new WXSDKInstance.JSListener() {
            @Override
            public void onCallback(String callbackId, Object data, boolean keepAlive) {
                counts.add(data);
            }

            @Override
            public void onEvent(String ref, String type, Map<String, Object> params, Map<String, Object> domChanges) {
            }
        });
        // Calls the navigator module's registerAppCount through the bridge, as a page would, with
        // one argument: the callback id "count".
        WXSDKManager.getInstance().getWXBridgeManager().callModuleMethod(WXApplication.mInstance.getInstanceId(),
                "navigator", "registerAppCount", JSONArray.parseArray("[\"count\"]"));
        // setup() takes each activity through create, start and resume, so both are started before
        // any stop.
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        // Two starts, two stops and one restart happen here, yet the page receives exactly three
        // values, 1, 0 and 1, in that order.
        second.stop();
        first.stop();
        first.start();
        assertEquals(java.util.Arrays.<Object>asList(1, 0, 1), counts);
    }

    @Test
    public void teslaUIIntiRegistersItsNamesIntoTheEngineItsCallerStarted() {
        // init runs again after the Application has already started the engine; the names it adds
        // must land in the same registries without displacing the app's navigator module.
        TeslaUIInti.init(RuntimeEnvironment.getApplication());
        // "switch" and "graffity" come from this init rather than from the app's tables above;
        // graffity is answered by the same class as the app's "tsl-graffity".
        assertEquals(UI + "Components.TSLSwitch", componentClass("switch"));
        assertEquals(UI + "Components.graffiti.Graffiti", componentClass("graffity"));
        assertEquals(UI + "Modules.TSLNavigationModule", WXSDKEngine.getModuleClass("navigator").getName());
    }
}
