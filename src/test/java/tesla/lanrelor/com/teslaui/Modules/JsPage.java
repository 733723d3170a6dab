/*
 * A Weex page's JS side for module tests. It registers as the instance's JS listener, sends module
 * calls through the bridge with their arguments converted to JSON, and stores every callback
 * payload per id in arrival order. Tests read results directly, take the latest value with last,
 * or block on await. Payloads can arrive on network threads, so both the map and the lists are
 * concurrent.
 */
package tesla.lanrelor.com.teslaui.Modules;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.WXBridgeManager;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** A page's JS side for module tests: calls modules through the bridge and keeps what each callback id receives. */
class JsPage implements WXSDKInstance.JSListener {
    final WXSDKInstance instance;
    /**
     * Callback id mapped to every payload delivered to it, oldest first.
     */
    final Map<String, List<Object>> results = new ConcurrentHashMap<>();

    JsPage(Context context) {
        this(new WXSDKInstance(context));
    }

    /** The JS side of an instance made elsewhere (a page host's, a nested page's). */
    JsPage(WXSDKInstance instance) {
        this.instance = instance;
        // From here on, the instance's callbacks and events arrive at this object.
        instance.setJSListener(this);
    }

    Object call(String module, String method, Object... args) {
        return WXBridgeManager.getInstance().callModuleMethod(instance.getInstanceId(), module, method,
                (JSONArray) JSON.toJSON(Arrays.asList(args)));
    }

    @Override
    public void onCallback(String callbackId, Object data, boolean keepAlive) {
        // keepAlive is ignored, so every delivery is kept, including repeats to an id.
        results.computeIfAbsent(callbackId, k -> new CopyOnWriteArrayList<>()).add(data);
    }

    @Override
    public void onEvent(String ref, String type, Map<String, Object> params, Map<String, Object> domChanges) {
    }

    /** The last value the callback got, or null. */
    Object last(String callbackId) {
        List<Object> got = results.get(callbackId);
        return got == null ? null : got.get(got.size() - 1);
    }

    /** Runs the main looper until the callback got a value (network results arrive from other threads). */
    Object await(String callbackId) throws InterruptedException {
        // Up to 1000 rounds of idle plus a 10 ms sleep, about ten seconds; the loop stops as soon
        // as the id has any payload.
        for (int i = 0; i < 1000 && !results.containsKey(callbackId); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One last idle runs work posted alongside the payload; the result is null if nothing
        // arrived before the loop ended.
        shadowOf(Looper.getMainLooper()).idle();
        return last(callbackId);
    }
}
