/*
 * Renders one JSON page into a Robolectric activity through a single Weex instance and keeps every
 * event the instance reports to its JS listener, so tests can see what the JS side would receive.
 * The constructor registers the component, attaches this object as both JS listener and render
 * listener, renders the page and then drains the main looper. When it returns, the view is
 * attached and synchronously fired events are already recorded. component, last and count then
 * read from the render manager and the events list, and any render exception fails the test at
 * once.
 */
package tesla.lanrelor.com.teslaui.Components;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.common.WXException;
import com.taobao.weex.ui.component.WXComponent;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** A JSON page rendered in an activity, as the JS side sees it: the events fired on its nodes. */
public class FormControlPage implements WXSDKInstance.JSListener, IWXRenderListener {
    /**
     * The activity is fully set up before the instance is built on it, because onViewCreated later
     * makes this same activity show the rendered view.
     */
    public final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    public final WXSDKInstance instance = new WXSDKInstance(activity);
    /** Each event: {ref, type, params, domChanges}. */
    public final List<Object[]> events = new ArrayList<>();

    /** Registers the component under its tag as the init files do and renders the page (quotes may be '). */
    public FormControlPage(String tag, Class<? extends WXComponent> component, String page) {
        try {
            com.taobao.weex.WXSDKEngine.registerComponent(tag, component);
        } catch (WXException e) {
            // A registration failure becomes unchecked so that a broken setup stops the test at
            // construction rather than at a later lookup.
            throw new IllegalStateException(e);
        }
        // Both listeners are attached before render so that neither the created view nor early
        // events are missed.
        instance.setJSListener(this);
        instance.registerRenderListener(this);
        // Single quotes become double quotes so that tests can write the JSON inside Java strings;
        // as a result, no value in the page can contain a literal single quote.
        instance.render(page.replace('\'', '"'));
        // Runs the work that render posted to the main looper, such as view creation and layout,
        // before the constructor returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    public <T extends WXComponent> T component(String ref) {
        return (T) WXSDKManager.getInstance().getWXRenderManager().getWXComponent(instance.getInstanceId(), ref);
    }

    /** Params of the last event of that type, or null. */
    @SuppressWarnings("unchecked")
    public Map<String, Object> last(String type) {
        // Walks backwards so that the newest match wins: after two "change" events, the params of
        // the second are returned.
        for (int i = events.size() - 1; i >= 0; i--) {
            if (type.equals(events.get(i)[1])) {
                return (Map<String, Object>) events.get(i)[2];
            }
        }
        return null;
    }

    public int count(String type) {
        int n = 0;
        for (Object[] e : events) {
            n += type.equals(e[1]) ? 1 : 0;
        }
        return n;
    }

    @Override
    public void onCallback(String callbackId, Object data, boolean keepAlive) {
    }

    @Override
    public void onEvent(String ref, String type, Map<String, Object> params, Map<String, Object> domChanges) {
        events.add(new Object[]{ref, type, params, domChanges});
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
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
        // Raises an AssertionError so that a page that fails to render fails the test instead of
        // rendering nothing.
        throw new AssertionError(errCode + ": " + msg);
    }
}
