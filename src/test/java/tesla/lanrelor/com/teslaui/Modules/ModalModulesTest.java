/*
 * Exercises the container, present, modal, alert, decor view, sheet and popup modules through
 * JsPage, each registered under the name a page uses. Many of these modules render a second Weex
 * page; newest() finds it by scanning the instance ids that follow the test page's id. Tests then
 * check where that page's host view was attached: a dialog, a fragment, the activity's content
 * frame or a popup. Results travel back either through the opening callback or through container
 * notifications keyed by name. Animated removals are waited out by advancing the main looper a
 * second. setUp initialises the SDK and the bundle configuration before any page exists.
 */
package tesla.lanrelor.com.teslaui.Modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DialogFragment;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.taobao.weex.InitConfig;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.common.WXRenderStrategy;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import tesla.lanrelor.com.teslaui.R;
import tesla.lanrelor.com.teslaui.util.AppManager;
import tesla.lanrelor.com.teslaui.util.BundleConfingTest;
import tesla.lanrelor.com.teslaui.util.Bundle_confing;
import tesla.ucmed.com.teslaui.Activity.NoBackBaseActivity;

/** The container, present, modal, sheet and popup modules as a page calls them; nested pages come from the assets. */
@RunWith(RobolectricTestRunner.class)
public class ModalModulesTest {
    private Activity activity;
    private ViewGroup content;
    private JsPage page;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WXSDKEngine.initialize(app, new InitConfig.Builder().build());
        // The flag is cleared before checkConfig reads the application's configuration; some tests
        // later reread it from the built-in assets bundle.
        Bundle_confing.isdebug = false;
        Bundle_confing.checkConfig(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Registered with AppManager so code that looks up activities through it finds this one.
        AppManager.addActivity(activity);
        // Sheets, alerts and panels attach under this frame, so the tests count its children.
        content = (ViewGroup) activity.findViewById(android.R.id.content);
        WXSDKEngine.registerModule("TSLContainer", TSLContainerModule.class);
        WXSDKEngine.registerModule("TSLPresentModal", TSLPresentModule.class);
        WXSDKEngine.registerModule("modal", TSLModalUIModule.class);
        WXSDKEngine.registerModule("TSLModal", TSLModalModule.class);
        WXSDKEngine.registerModule("TSLAlert", TSLAlertViewModule.class);
        WXSDKEngine.registerModule("TSLDecorview", DecorViewModule.class);
        WXSDKEngine.registerModule("TSLSheetMenu", SheetMenuModule.class);
        WXSDKEngine.registerModule("TSLPopModal", TSLPopModal.class);
        page = new JsPage(activity);
    }

    /**
     * Takes keys and values in alternating order; the length must be even or the last key reads
     * past the end.
     */
    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** The newest page rendered after this test's page (a nested page a module opened). */
    private WXSDKInstance newest() {
        WXSDKInstance found = null;
        // Instance ids are numeric strings, so later pages follow this page's id.
        int first = Integer.parseInt(page.instance.getInstanceId());
        // Scans the next 49 ids and keeps the last one that has rendered a root, so a replaced
        // page loses to the one after it; returns null if none rendered.
        for (int id = first + 1; id < first + 50; id++) {
            WXSDKInstance instance = WXSDKManager.getInstance().getSDKInstance(String.valueOf(id));
            if (instance != null && instance.getRootComponent() != null) {
                found = instance;
            }
        }
        return found;
    }

    private static Activity activityOf(Context context) {
        // Unwraps the wrapper chain until it reaches an Activity, which the chain must contain.
        while (!(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Runs the dismissal work and the module's callback that the click posted, so the test can
        // assert right after.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void containerNotifyReachesTheRegisteredCallbackEachTime() {
        // Registers callback n for notifications named refresh.
        page.call("TSLContainer", "registerNotify", "refresh", "n");
        JsPage other = new JsPage(activity);
        other.call("TSLContainer", "notify", "refresh", map("a", 1));
        other.call("TSLContainer", "notify", "refresh", map("a", 2));
        other.call("TSLContainer", "notify", "nobody", "x");
        // Both refresh notifications arrive at n, so it stays alive; the nobody notification
        // reaches nothing.
        assertEquals(2, page.results.get("n").size());
        assertEquals(2, ((Map) page.last("n")).get("a"));
    }

    @Test
    public void presentOpensTheNoBackPageForResultAndCloseFinishes() {
        page.call("TSLPresentModal", "open", "{\"url\":\"user/login\",\"option\":{\"k\":1}}", "p");
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(NoBackBaseActivity.class.getName(), started.intent.getComponent().getClassName());
        // The page is presented for a result with request code 0, carries the Weex category, and
        // keeps the option as JSON text.
        assertEquals(0, started.requestCode);
        assertTrue(started.intent.hasCategory("com.taobao.android.intent.category.WEEXBase"));
        assertEquals("user/login", started.intent.getStringExtra("url"));
        assertEquals("{\"k\":1}", started.intent.getStringExtra("option"));
        // The caller's instance id goes with the intent.
        assertEquals(page.instance.getInstanceId(), started.intent.getStringExtra("instanceId"));
        // open answers WX_SUCCESS right away, before the presented page exists.
        assertEquals("WX_SUCCESS", page.last("p"));
        page.call("TSLPresentModal", "close", map(), "c");
        // close finishes the hosting activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void presentReportsABadParameterOnce() {
        page.call("TSLPresentModal", "open", "not json", "p");
        // Unparsable input gives exactly one MSG_FAILED.
        assertEquals(Arrays.asList("MSG_FAILED"), page.results.get("p"));
    }

    @Test
    public void modalToastAlertConfirmAndPromptAnswerWithTheTappedButton() {
        page.call("modal", "toast", "{\"message\":\"saved\",\"duration\":4}");
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
        // A duration of 4 maps to a long toast.
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        page.call("modal", "alert", "{\"message\":\"hi\",\"okTitle\":\"Got it\"}", "a");
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        // alert answers with the title of the tapped button.
        assertEquals("Got it", page.last("a"));
        page.call("modal", "confirm", "{\"message\":\"sure?\",\"okTitle\":\"Yes\",\"cancelTitle\":\"No\"}", "c");
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog is built on the page's own activity.
        assertSame(activity, activityOf(confirm.getContext()));
        click(confirm, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("No", page.last("c"));
        page.call("modal", "prompt", "{\"message\":\"name\",\"default\":\"Tom\"}", "p");
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        // prompt answers with the button label in result and the unedited default text in data.
        assertEquals("OK", ((Map) page.last("p")).get("result"));
        assertEquals("Tom", ((Map) page.last("p")).get("data"));
    }

    @Test
    public void modalDialogShowsTheNestedPageInADialogOfTheGivenSize() {
        page.call("modal", "dialog", map("src", "user/login", "width", 300, "height", 200), "d");
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog fragment is looked up by this tag.
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("SimpleDialogFragment");
        // The dialog shows the nested page's host view and takes the requested pixel size.
        assertSame(newest().getRootComponent().getHostView(), dialog.getView());
        assertEquals(300, dialog.getDialog().getWindow().getAttributes().width);
        assertEquals(200, dialog.getDialog().getWindow().getAttributes().height);
        WXSDKInstance first = newest();
        page.call("modal", "dialog", map("src", "index"), "d2"); // no size: the content's, not the last one
        shadowOf(Looper.getMainLooper()).idle();
        // Opening a second dialog destroys the previous nested page.
        assertTrue(first.isDestroy());
        dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("SimpleDialogFragment");
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, dialog.getDialog().getWindow().getAttributes().width);
    }

    @Test
    public void tslModalAlertShowsTheNestedPageAndTheInnerPageClosesIt() {
        int children = content.getChildCount();
        page.call("TSLModal", "alert", map("src", "user/login", "data", map("id", 7)), "a");
        WXSDKInstance nested = newest();
        // The nested page is a NestedInstance whose father is the calling page.
        assertSame(page.instance, ((NestedInstance) nested).getFatherInstance());
        View alertView = nested.getRootComponent().getHostView();
        // The host view sits three levels below the content frame.
        assertSame(content, alertView.getParent().getParent().getParent());
        page.call("TSLModal", "alert", map("src", "index"), "b");
        // A second alert while one is open adds nothing: one child in total.
        assertEquals(children + 1, content.getChildCount());
        // callback from the outer page pushes data into alert a's callback.
        page.call("TSLModal", "callback", map("step", 1));
        assertEquals(1, ((Map) page.last("a")).get("step"));
        new JsPage(nested).call("TSLModal", "close", map("ok", true));
        assertEquals(true, ((Map) page.last("a")).get("ok"));
        // close from the inner page answers a again, so a is kept alive across both payloads.
        assertEquals(2, page.results.get("a").size());
        // A second of main-looper time lets the closing removal finish.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(children, content.getChildCount());
        page.call("TSLModal", "alert", map("src", "index"), "b");
        // Once the first alert has closed, a new alert renders.
        assertEquals("index", newest().getRootComponent().getRef());
    }

    @Test
    public void tslModalAlertWithoutSrcLeavesTheNextAlertFree() {
        // An alert without src must not block the next one.
        page.call("TSLModal", "alert", map(), "a");
        page.call("TSLModal", "alert", map("src", "index"), "b");
        assertEquals("index", newest().getRootComponent().getRef());
    }

    @Test
    public void tslModalRegisterAlertListensThroughTheContainer() {
        page.call("TSLModal", "registerAlert", "login", "r");
        // registerAlert listens for container notifications under the given name.
        page.call("TSLContainer", "notify", "login", "done");
        assertEquals("done", page.last("r"));
    }

    @Test
    public void tslModalSheetAnswersTheTappedRowCountedFromOne() {
        page.call("TSLModal", "sheet", map("items", Arrays.asList("Camera", "Album"), "title", "Pick", "cancel", "Cancel"), "s");
        ListView list = (ListView) content.findViewById(R.id.item_lv);
        shadowOf(list).populateItems();
        // The second row answers "2", because counting starts from one.
        list.getChildAt(1).performClick();
        assertEquals("2", ((Map) page.last("s")).get("selectedIndex"));
    }

    @Test
    public void tslModalSheetOpensOverAnAlertAndOverAnotherSheet() {
        page.call("TSLModal", "alert", map("src", "user/login"), "a");
        int children = content.getChildCount();
        page.call("TSLModal", "sheet", map("items", Arrays.asList("One"), "cancel", "Cancel"), "s1");
        page.call("TSLModal", "sheet", map("items", Arrays.asList("Two"), "cancel", "Cancel"), "s2");
        // Each sheet adds its own child, even with an alert already open.
        assertEquals(children + 2, content.getChildCount());
        // Cancels the first sheet, which answers "0" and is removed; the second sheet stays open
        // with no answer.
        content.getChildAt(children).findViewById(R.id.cancel_tv).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals("0", ((Map) page.last("s1")).get("selectedIndex"));
        assertEquals(children + 1, content.getChildCount());
        assertEquals(null, page.last("s2"));
    }

    @Test
    public void sheetMenuHidesTheMissingTitleAndCancelAnswersZero() {
        page.call("TSLSheetMenu", "sheet", map("items", Arrays.asList("Call", "Copy"), "cancel", "Cancel"), "s");
        // With no title given, the title view is hidden.
        assertEquals(View.GONE, content.findViewById(R.id.titie_tv).getVisibility());
        ListView list = (ListView) content.findViewById(R.id.item_lv);
        shadowOf(list).populateItems();
        assertEquals(2, list.getChildCount());
        content.findViewById(R.id.cancel_tv).performClick();
        // This module answers cancel with "0" under the key selectIndex.
        assertEquals("0", ((Map) page.last("s")).get("selectIndex"));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // After a second, the sheet is gone from the frame.
        assertEquals(null, content.findViewById(R.id.item_lv));
    }

    @Test
    public void alertViewShowsThePageInADialogAndReloadRendersItAgain() {
        Bundle_confing.checkConfig(BundleConfingTest.built("assets_bundle")); // pages from the built-in assets only
        page.call("TSLAlert", "show", map("src", "user/login", "width", 300, "height", 400));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The dialog takes the requested width.
        assertEquals(300, dialog.getWindow().getAttributes().width);
        WXSDKInstance first = newest();
        assertEquals("login", first.getRootComponent().getRef());
        ((TSLAlertViewModule) page.instance.getModule("TSLAlert", TSLAlertViewModule.class)).reload();
        assertTrue(first.isDestroy());
        assertEquals("login", newest().getRootComponent().getRef());
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void decorViewAddsThePageAtTheBottomAndAnswersThroughTheContainer() {
        Bundle_confing.checkConfig(BundleConfingTest.built("assets_bundle")); // pages from the built-in assets only
        page.call("TSLDecorview", "show", map("src", "user/login", "height", 300), "d");
        View panel = newest().getRootComponent().getHostView();
        // The panel is added directly to the content frame, at the bottom.
        assertSame(content, panel.getParent());
        WXSDKInstance first = newest();
        page.call("TSLDecorview", "show", map("src", "user/login", "height", 300), "d");
        // Showing again destroys the previous panel page.
        assertTrue(first.isDestroy());
        assertEquals(android.view.Gravity.BOTTOM, ((FrameLayout.LayoutParams) panel.getLayoutParams()).gravity);
        // The inner page answers through a container notification named after its src.
        new JsPage(newest()).call("TSLContainer", "notify", "user/login", "picked");
        assertEquals("picked", page.last("d"));
    }

    @Test
    public void popModalShowsThePageUnderTheComponentAndTheInnerPageAnswers() {
        page.instance.registerRenderListener(new com.taobao.weex.IWXRenderListener() {
            @Override
            public void onViewCreated(WXSDKInstance instance, View view) {
                // Puts the rendered page into the window, so the anchor component has an attached
                // view for the popup.
                activity.setContentView(view);
            }

            @Override
            public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
            }

            @Override
            public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
            }

            @Override
            public void onException(WXSDKInstance instance, String errCode, String msg) {
            }
        });
        // Renders a single div whose ref is anchor.
        page.instance.render("page", "{\"type\":\"div\",\"ref\":\"anchor\"}", null, null, WXRenderStrategy.APPEND_ASYNC);
        // The arguments are the options, the anchor component's ref, and the callback id.
        page.call("TSLPopModal", "pop", map("src", "user/login"), "anchor", "p");
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertSame(newest().getRootComponent().getHostView(), popup.getContentView());
        // The window is dimmed to 0.4 while the popup shows.
        assertEquals(0.4f, activity.getWindow().getAttributes().alpha, 0.001);
        JsPage inner = new JsPage(newest());
        inner.call("TSLPopModal", "returndata", map("n", 1));
        inner.call("TSLPopModal", "close", map("n", 2));
        // returndata and close both answer p, in that order; close also hides the popup and
        // restores full alpha.
        assertEquals(Arrays.asList(map("n", 1), map("n", 2)), page.results.get("p"));
        assertFalse(popup.isShowing());
        assertEquals(1f, activity.getWindow().getAttributes().alpha, 0.001);
        WXSDKInstance first = newest();
        page.call("TSLPopModal", "pop", map("src", "user/login"), "anchor", "p2");
        // A new pop destroys the previous nested page.
        assertTrue(first.isDestroy());
    }

    @Test
    public void renderFunctionTakesHttpPagesByUrlAndOthersFromTheBundle() throws Exception {
        WXSDKInstance local = new WXSDKInstance(activity);
        // A path without http is rendered from the bundle and is ready as soon as the call
        // returns.
        RenderUtil.RenderFunction("user/login.js", activity, local, null, null, WXRenderStrategy.APPEND_ASYNC);
        assertEquals("login", local.getRootComponent().getRef());
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/p.js", exchange -> {
            // The served body is a JSON page description.
            byte[] body = "{\"type\":\"div\",\"ref\":\"served\"}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            WXSDKInstance remote = new WXSDKInstance(activity);
            RenderUtil.RenderFunction("http://127.0.0.1:" + server.getAddress().getPort() + "/p.js", activity, remote, null, null,
                    WXRenderStrategy.APPEND_ASYNC);
            // An http page loads off the main thread, so the test polls up to 300 times, sleeping
            // 10 ms and idling the main looper each time.
            for (int i = 0; i < 300 && remote.getRootComponent() == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("served", remote.getRootComponent().getRef());
        } finally {
            server.stop(0);
        }
    }
}
