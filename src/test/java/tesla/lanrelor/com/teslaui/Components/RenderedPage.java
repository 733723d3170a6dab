/*
 * Test helper that renders a JSON DOM page into an activity through a Weex instance, acting as
 * both its JS listener and its render listener. Each event is recorded twice: as a "ref type"
 * string in events and as its params map at the same index in params, so await can find the newest
 * match and return its params. Copy-on-write lists are used because onEvent can run on other
 * threads while the test thread scans them. await and until pump the main looper while polling,
 * since work from other threads is posted there.
 */
package tesla.lanrelor.com.teslaui.Components;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.ui.component.WXComponent;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** A page rendered in an activity from its JSON DOM tree; its JS side keeps the events it gets ("ref type params"). */
class RenderedPage implements WXSDKInstance.JSListener, IWXRenderListener {
    final Activity activity;
    final WXSDKInstance instance;
    /**
     * Entry i of events and entry i of params describe the same event.
     */
    final List<String> events = new CopyOnWriteArrayList<>();
    final List<Map<String, Object>> params = new CopyOnWriteArrayList<>();

    RenderedPage(Activity activity) {
        // The two-argument form lets a caller supply an instance built elsewhere.
        this(activity, new WXSDKInstance(activity));
    }

    RenderedPage(Activity activity, WXSDKInstance instance) {
        this.activity = activity;
        this.instance = instance;
        instance.setJSListener(this);
        // Listeners are attached in the constructor, before any render, so no view or event is
        // missed.
        instance.registerRenderListener(this);
    }

    /** Renders the page, shows it as the activity's content and lays it out. */
    RenderedPage render(String json) {
        // Single quotes become double quotes so that tests can write the JSON inside Java strings.
        instance.render(json.replace('\'', '"'));
        // Drains work that render posted to the main looper, so the content view is set and laid
        // out on return.
        shadowOf(Looper.getMainLooper()).idle();
        return this;
    }

    <T extends WXComponent> T component(String ref) {
        // The cast is unchecked; a wrong type surfaces as a ClassCastException where the caller
        // assigns the result.
        return (T) WXSDKManager.getInstance().getWXRenderManager().getWXComponent(instance.getInstanceId(), ref);
    }

    /** Runs the main looper until the event came (work from other threads posts there). */
    Map<String, Object> await(String ref, String type) throws InterruptedException {
        String want = ref + " " + type;
        // Runs up to 400 rounds, each advancing the looper clock by 20 ms and sleeping 10 ms of
        // real time so background threads can progress: at most about 4 s of wall time.
        for (int i = 0; i < 400 && !events.contains(want); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        // With repeats, the newest counts: after two "g save_finish" events, the second one's
        // params are returned.
        int at = events.lastIndexOf(want);
        if (at < 0) {
            throw new AssertionError("no event " + want + " in " + events);
        }
        return params.get(at);
    }

    /** Runs the main looper until the condition holds (image loads finish on other threads). */
    static void until(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        // The condition is checked once more after the loop, so one that becomes true on the last
        // round still passes.
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    @Override
    public void onCallback(String callbackId, Object data, boolean keepAlive) {
    }

    @Override
    public void onEvent(String ref, String type, Map<String, Object> p, Map<String, Object> domChanges) {
        // params is added before events, so by the time a string appears in events, its params
        // entry already exists at the same index.
        params.add(p);
        events.add(ref + " " + type);
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        // -1 is MATCH_PARENT, so the page fills the activity in both directions.
        activity.setContentView(view, new FrameLayout.LayoutParams(-1, -1));
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
    }

    /**
     * Render exceptions are not recorded here; a failing page shows up only as a missing event or
     * component.
     */
    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
    }
}
