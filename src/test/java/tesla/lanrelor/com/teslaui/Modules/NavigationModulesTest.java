/*
 * Drives page navigation through the registered Weex modules against real activities under
 * Robolectric. setUp initializes the engine, shared preferences and the bundle configuration
 * outside debug mode. It then registers the container and navigator modules and empties the static
 * activity stack that the tests read. Each test opens BaseActivity with a "url" extra, finds the
 * Weex instance rendered for it, and calls module methods on that page. It then checks which
 * activities finish, what the stack holds and which callbacks were answered. A pushed page is
 * started by hand from the intent its pusher queued, so the order is push, then started(), then
 * calls on the new page.
 */
package tesla.lanrelor.com.teslaui.Modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.ixrerex.lanrelor.bbstorage.SharedPreferencesUtil;
import com.taobao.weex.InitConfig;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.appfram.navigator.IActivityNavBarSetter;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tesla.lanrelor.com.teslaui.Activity.BaseActivity;
import tesla.lanrelor.com.teslaui.util.AppManager;
import tesla.lanrelor.com.teslaui.util.Bundle_confing;
import tesla.ucmed.com.teslaui.Activity.BaseWeexActivity;
import tesla.ucmed.com.teslaui.Activity.IndexActivity;
import tesla.ucmed.com.teslaui.Activity.NoBackBaseActivity;

/** The page host's back key and the navigator, as pages use them. */
@RunWith(RobolectricTestRunner.class)
public class NavigationModulesTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        WXSDKEngine.initialize(app, new InitConfig.Builder().build());
        SharedPreferencesUtil.init(app, "share_cache");
        // Debug mode would send every page to a typed server instead of the configured mode, so it
        // is switched off before the config is read.
        Bundle_confing.isdebug = false;
        Bundle_confing.checkConfig(app);
        // "navigator" and "TSLNavigation" name the same class, so a test may call a method under
        // either name.
        WXSDKEngine.registerModule("TSLContainer", TSLContainerModule.class);
        WXSDKEngine.registerModule("navigator", TSLNavigationModule.class);
        WXSDKEngine.registerModule("TSLNavigation", TSLNavigationModule.class);
        // The stack is static and outlives each test; activities left from earlier tests would
        // break the length and list checks.
        AppManager.getActivityStack().clear();
    }

    /**
     * setup() runs create, start and resume, so the page is rendered on return; the activity keeps
     * the url with ".js" added, as the push and getPageStack checks show.
     */
    private BaseWeexActivity open(String url) {
        return Robolectric.buildActivity(BaseActivity.class, new Intent(app, BaseActivity.class).putExtra("url", url)).setup().get();
    }

    /** The JS side of the page the activity shows. */
    private static JsPage js(Activity activity) {
        // Ids are tried as decimal strings from 1 upward; requiring this activity as context and a
        // rendered root skips instances left by other activities, and finding none fails the test.
        for (int id = 1; id < 100000; id++) {
            WXSDKInstance instance = WXSDKManager.getInstance().getSDKInstance(String.valueOf(id));
            if (instance != null && instance.getContext() == activity && instance.getRootComponent() != null) {
                return new JsPage(instance);
            }
        }
        throw new AssertionError("no page");
    }

    @Test
    public void backKeyGoesToTheRegisteredBackCallback() {
        BaseWeexActivity activity = open("user/login");
        JsPage page = js(activity);
        page.call("TSLContainer", "registerBack", "back");
        // Two presses giving two answers show the callback stays registered after use, and it
        // keeps the page from finishing.
        activity.onBackPressed();
        activity.onBackPressed();
        assertEquals(2, page.results.get("back").size());
        assertFalse(activity.isFinishing());
    }

    /**
     * Arguments alternate key and value; a non-String key throws ClassCastException, an odd count
     * throws ArrayIndexOutOfBoundsException, and a repeated key keeps its later value.
     */
    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** Starts the page the last push of this activity asked for, as the system would. */
    private static BaseWeexActivity started(Activity from) {
        // getNextStartedActivity removes the intent from the queue, so each queued page starts
        // once.
        return Robolectric.buildActivity(BaseActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    @Test
    public void pushOpensThePageAndItsPopAnswersThePusher() {
        BaseWeexActivity first = open("index");
        JsPage page = js(first);
        page.call("navigator", "push", "{\"url\":\"user/login\",\"option\":{\"a\":1}}", "cb");
        // peek leaves the intent queued for started(); the pusher's instance id it carries is how
        // the pop reaches "cb", and the options travel as a JSON string.
        Intent intent = shadowOf(first).peekNextStartedActivity();
        assertTrue(intent.hasCategory("com.taobao.android.intent.category.WEEXBase"));
        assertEquals("{\"a\":1}", intent.getStringExtra("option"));
        assertEquals("portrait", intent.getStringExtra("screenOrientation"));
        assertEquals(page.instance.getInstanceId(), intent.getStringExtra("instanceId"));
        BaseWeexActivity second = started(first);
        assertEquals("user/login.js", second.url);
        // pop hands its map unchanged to the pusher's callback, and only the popped activity
        // finishes.
        js(second).call("navigator", "pop", map("picked", 3));
        assertEquals(3, ((Map) page.last("cb")).get("picked"));
        assertTrue(second.isFinishing());
        assertFalse(first.isFinishing());
    }

    @Test
    public void backKeyWithoutBackCallbackPopsThePage() {
        BaseWeexActivity first = open("index");
        JsPage page = js(first);
        page.call("navigator", "push", "{\"url\":\"user/login\"}", "cb");
        BaseWeexActivity second = started(first);
        // With no back callback the key acts as a pop: the page finishes and "cb" gets exactly one
        // answer.
        second.onBackPressed();
        assertTrue(second.isFinishing());
        assertEquals(1, page.results.get("cb").size());
    }

    @Test
    public void aPageThatClosesItselfLeavesTheStackSoTheOpenersBackClosesTheOpener() {
        BaseWeexActivity first = open("index");
        js(first).call("TSLPresentModal", "open", "{\"url\":\"user/login\"}", "o");
        // close must take the modal off the AppManager stack; otherwise it would stay the current
        // activity and the opener's back key would not finish the opener.
        BaseWeexActivity modal = Robolectric.buildActivity(NoBackBaseActivity.class, shadowOf(first).getNextStartedActivity()).setup().get();
        js(modal).call("TSLPresentModal", "close", map(), "c");
        assertSame(first, AppManager.currentActivity());
        first.onBackPressed();
        assertTrue(first.isFinishing());
    }

    @Test
    public void popWithBackpagesClosesThatManyAndAnswersThePusherOfTheLastClosed() {
        BaseWeexActivity a = open("index");
        JsPage pa = js(a);
        pa.call("navigator", "push", "{\"url\":\"user/login\"}", "toB");
        BaseWeexActivity b = started(a);
        js(b).call("navigator", "push", "{\"url\":\"index\"}", "toC");
        BaseWeexActivity c = started(b);
        // backpages 2 closes c and b; the answer goes to the callback a gave when pushing b, the
        // last one closed.
        js(c).call("navigator", "pop", map("backpages", 2, "v", "x"));
        assertTrue(b.isFinishing() && c.isFinishing());
        assertEquals("x", ((Map) pa.last("toB")).get("v"));
        assertEquals(Arrays.asList(a), AppManager.getActivityStack());
    }

    @Test
    public void backpageGoBackGotoRootAndCloseFinishDownTheStack() {
        BaseWeexActivity a = open("index");
        BaseWeexActivity b = open("user/login");
        BaseWeexActivity c = open("index");
        BaseWeexActivity d = open("user/login");
        // Going back five from a stack of four closes nothing; goBack 1 from c later leaves a and
        // b, and gotoRoot leaves only a.
        js(d).call("navigator", "backpage", 5);
        assertEquals(4, AppManager.getLength());
        js(d).call("navigator", "backpage", 1);
        assertTrue(d.isFinishing());
        js(c).call("navigator", "goBack", 1);
        assertEquals(Arrays.asList(a, b), AppManager.getActivityStack());
        js(b).call("TSLNavigation", "gotoRoot");
        assertEquals(Arrays.asList(a), AppManager.getActivityStack());
        BaseWeexActivity e = open("index");
        js(e).call("navigator", "close", map(), "c");
        assertTrue(e.isFinishing());
        assertEquals(Arrays.asList(a), AppManager.getActivityStack());
    }

    @Test
    public void pageStackRootPageBackStageAssistBackAndMoveTaskToBack() {
        open("index");
        BaseWeexActivity b = open("user/login");
        JsPage page = js(b);
        // getPageStack answers urls in stack order; isRootPage answers the strings "true" or
        // "false", and only the IndexActivity page counts as root here.
        page.call("navigator", "getPageStack", "s");
        assertEquals(Arrays.asList("index.js", "user/login.js"), page.last("s"));
        page.call("navigator", "isRootPage", "r");
        assertEquals("false", page.last("r"));
        JsPage index = js(Robolectric.buildActivity(IndexActivity.class).setup().get());
        index.call("navigator", "isRootPage", "r");
        assertEquals("true", index.last("r"));
        // isBackStage answers a Boolean, canAssistBack sets the activity's flag, and refreshWeex
        // with an empty map leaves the page open.
        page.call("navigator", "isBackStage", "g");
        assertEquals(false, page.last("g"));
        page.call("navigator", "canAssistBack", false);
        assertFalse(b.canAssistBack);
        page.call("navigator", "moveTaskToBack");
        assertTrue(shadowOf(b).isTaskMovedToBack());
        page.call("navigator", "refreshWeex", map());
        assertFalse(b.isFinishing());
    }

    @Test
    public void navBarCallsAnswerThroughTheBridgeWhetherASetterTookThem() {
        BaseWeexActivity activity = open("index");
        JsPage page = js(activity);
        for (String method : new String[]{"setNavBarRightItem", "clearNavBarRightItem", "setNavBarLeftItem",
                "clearNavBarLeftItem", "setNavBarMoreItem", "clearNavBarMoreItem", "setNavBarTitle"}) {
            // With no nav bar setter installed, each call answers "MSG_FAILED" under its own name.
            page.call("navigator", method, "{\"title\":\"Home\"}", method);
            assertEquals(method, "MSG_FAILED", page.last(method));
        }
        // The proxy answers true to every setter method, so the module reports "WX_SUCCESS" and
        // the setter takes the push, starting no activity.
        WXSDKEngine.setActivityNavBarSetter((IActivityNavBarSetter) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IActivityNavBarSetter.class}, (proxy, method, args) -> true));
        try {
            page.call("navigator", "setNavBarTitle", "{\"title\":\"Home\"}", "t");
            assertEquals("WX_SUCCESS", page.last("t"));
            page.call("navigator", "push", "{\"url\":\"user/login\"}", "p");
            assertNull(shadowOf(activity).getNextStartedActivity());
        } finally {
            // The setter is engine-wide static state; resetting it in finally keeps later tests on
            // the default path even after a failed assertion.
            WXSDKEngine.setActivityNavBarSetter(null);
        }
    }
}
