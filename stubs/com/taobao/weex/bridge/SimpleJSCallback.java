// Stand-in for the Weex SDK (com.taobao.weex.bridge.SimpleJSCallback): a JSCallback bound to a callback id of an instance.
package com.taobao.weex.bridge;

public class SimpleJSCallback implements JSCallback {
    private final String mInstanceId;
    private final String mCallbackId;

    public SimpleJSCallback(String instanceId, String callbackId) {
        mInstanceId = instanceId;
        mCallbackId = callbackId;
    }

    @Override
    public void invoke(Object data) {
        WXBridgeManager.getInstance().callback(mInstanceId, mCallbackId, data, false);
    }

    @Override
    public void invokeAndKeepAlive(Object data) {
        WXBridgeManager.getInstance().callback(mInstanceId, mCallbackId, data, true);
    }
}
